/*
 * Runs the POS websocket server on DEFAULT_PORT and acts on commands from connected clients.
 * PosWebSocketServer parses each message and hands it to executeTask, which dispatches by command.
 * Register stores the client's name, package and priority in sessions. ACTION_SEND_ITEM_PRE_TO_KDS
 * replies with all sale details. The two done commands raise a local alarm, pass the sale details
 * to OrderDataControl and reply SUCCESS. broadcastDataChange then pushes current sale details to
 * clients registered with a KDS package, and to the app through a local intent.
 */
package com.norrevik.ipospackage.service.websocket;

import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.websocket.common.ConnectionInfo;

import app.common.NotificationHelper;
import app.common.OrderDataControl;
import app.model.OrderItem;
import app.model.SaleDetail;
import pos.shared.core.model.client.DeviceInfo;
import app.model.sync.SyncRequest;
import app.util.Logger;
import app.util.NetworkAddresses;

import java.util.ArrayList;

import org.java_websocket.WebSocket;

public class PosSocketServer extends PosWebSocketServer {

    private OrderDataControl billRepository = App.getInstance().getOrderDataControl();
    private NotificationHelper notifier = new NotificationHelper(App.getInstance());

    /**
     * Reusing the address lets a new server bind DEFAULT_PORT again soon after the previous one
     * stopped. Connections that stop answering pings are dropped by the library's 10-second
     * lost-connection check.
     */
    public PosSocketServer() {
        super(PosWebSocketServer.DEFAULT_PORT);

        setReuseAddr(true);
        setConnectionLostTimeout(10);

        Logger.logDebug(TAG, "My Ip " + NetworkAddresses.getAddresses(true));
    }

    /**
     * Runs on the BackgroundExecutor thread via runTaskSafely, and unknown commands get no reply.
     * For the two done commands the alarm comes first, then the sale details are passed on and
     * acknowledged, then KDS clients and local listeners get fresh data.
     */
    @Override
    protected void executeTask(SyncRequest request, WebSocket conn) {
        if (SyncRequest.REGISTER_DEVICE_COMMAND.equals(request.getCommand())) {
            handleRegister(conn, request);
        } else if ("ACTION_SEND_ITEM_PRE_TO_KDS".equals(request.getCommand())) {
            sendItemsPreToKds(conn, request);
        } else if ("ACTION_DONE_KDS".equals(request.getCommand())) {
            onSingleOrderDone(request);
            handleSaleDetailAction(request, conn);
            broadcastDataChange();
        } else if ("ACTION_DONE_MULTI_SALE".equals(request.getCommand())) {
            onMultiOrderDone(request);
            handleSaleDetailAction(request, conn);
            broadcastDataChange();
        }
    }

    /**
     * Both branches record the client's name, package and priority. An existing session is updated
     * in place, otherwise a new one is added, so a client that registers twice keeps one entry. A
     * non-numeric priority throws NumberFormatException, and the client then gets runTaskSafely's
     * 520 reply instead of the acknowledgement.
     */
    private void handleRegister(WebSocket conn, SyncRequest request) {
        ConnectionInfo info = sessions.get(conn);
        DeviceInfo client = request.getClient();

        if (info != null) {
            info.setLabel(client.getName());
            info.setPackageName(client.getPackageName());

            if (!TextUtils.isEmpty(request.getPriority())) {
                info.setPriority(Integer.parseInt(request.getPriority()));
            }

            Logger.logDebug(TAG, "Regis succ " + info.getLabel() + "/ " + info.getHostName());
        } else {
            info = new ConnectionInfo(conn);
            info.setLabel(client.getName());
            info.setPackageName(client.getPackageName());

            if (!TextUtils.isEmpty(request.getPriority())) {
                info.setPriority(Integer.parseInt(request.getPriority()));
            }

            sessions.put(conn, info);
        }

        Logger.logDebug(TAG, "Mp size  " + sessions.size() + "/ " + this.getConnections().size());

        // Echoing the request back with data "1" is the acknowledgement the client receives.
        request.setData("1");
        conn.send(gson.toJson(request));
    }

    /**
     * Hands the payload to the app as an ACTION_LOCAL_SERVICE intent, with the text under
     * KEY_DATA.
     */
    public static void sendLocalBroadcast(String data) {
        Intent intent = new Intent();
        intent.setAction("ACTION_LOCAL_SERVICE");
        intent.putExtra("KEY_DATA", data);
        App.getInstance().dispatchIntent(intent);
    }

    /**
     * Sends only to sessions whose registered package is one of the two KDS packages, so
     * connections that never registered are skipped. It iterates a copy of the session values. A
     * send failure on one client is logged and the rest still receive the data.
     */
    private void broadcastToKds(String data) {
        ArrayList<ConnectionInfo> connections = new ArrayList<>(sessions.values());

        for (ConnectionInfo conn : connections) {
            if (!("com.norrevik.kds".equals(conn.getPackageName()) || "com.norrevik.kds.debug".equals(conn.getPackageName()))) continue;

            try {
                conn.getConnection().send(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first sale detail is used. If the order is not found there is no alarm, but the
     * caller still processes the action. An empty list throws here, so the action is not processed
     * and the client gets a 520 reply.
     */
    private void onSingleOrderDone(SyncRequest request) {
        Logger.logError(TAG, "Show message done");

        SaleDetail sale = (SaleDetail) request.getSaleDetails().get(0);
        String title = App.getInstance().getString(R.string.thongbao);
        OrderItem item = billRepository.findOrderById(sale);

        if (item == null) return;

        String description = "Món " + sale.getDescription() + " (#" + item.getReceiptNo() + ") " + App.getInstance().getString(R.string.da_xong);
        notifier.sendAlarm(title, description);
    }

    /**
     * Counts details with a done quantity above 0 and names the first detail's description. For
     * example, done quantities 2, 0 and 1 give a count of 2. An empty list throws on get(0), with
     * the same 520 outcome.
     */
    private void onMultiOrderDone(SyncRequest request) {
        Logger.logError(TAG, "Show message done");

        ArrayList<SaleDetail> sales = request.getSaleDetails();
        int done = 0;
        for (SaleDetail sale : sales) {
            if (sale.getQuanDone() > 0) {
                done++;
            }
        }

        String title = App.getInstance().getString(R.string.thongbao);
        String description = done + " món " + sales.get(0).getDescription() + " " + App.getInstance().getString(R.string.da_xong);
        notifier.sendAlarm(title, description);
    }

    /**
     * Replies on the asking connection with every sale detail serialized into data.
     * resetUserClient is applied before the echo.
     */
    private void sendItemsPreToKds(WebSocket conn, SyncRequest request) {
        Logger.logDebug(TAG, "Get All bill");
        ArrayList<SaleDetail> items = billRepository.getSaleDetails();

        request.setData(App.getInstance().getGson().toJson(items));
        request.resetUserClient();
        conn.send(gson.toJson(request));
    }

    /**
     * The SUCCESS reply is sent only after onActionDone returns. If it throws, the client gets 520
     * and no broadcast follows.
     */
    private void handleSaleDetailAction(SyncRequest request, WebSocket conn) {
        Logger.logError(TAG, "process action done");
        ArrayList<SaleDetail> sales = request.getSaleDetails();

        Logger.logError(TAG, "Sale detail action done: " + sales.size());

        billRepository.onActionDone(sales);
        request.setData("SUCCESS");
        conn.send(gson.toJson(request));
    }

    /**
     * Broadcast changed sale data to KDS clients and to local listeners
     */
    public void broadcastDataChange() {
        // The sale details are JSON text inside the data field, so receivers decode twice. The
        // same payload goes to both KDS clients and local listeners.
        SyncRequest request = new SyncRequest<>();
        request.setCommand("DATA_CHANGE");

        ArrayList<SaleDetail> items = billRepository.getSaleDetails();
        request.setData(App.getInstance().getGson().toJson(items));

        String data = gson.toJson(request);
        broadcastToKds(data);
        sendLocalBroadcast(data);
    }

    /**
     * Uses the library broadcast, which reaches every open connection, registered or not.
     */
    public void sendToClient(String msg) {
        broadcast(msg);
    }
}
