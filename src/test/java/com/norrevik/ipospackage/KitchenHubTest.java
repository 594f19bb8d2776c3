/*
 * Robolectric tests of the websocket hub that the sync service runs on port 8888, with Kds clients
 * on loopback acting as kitchen displays and POS peers. Tests start the hub with
 * SynService.requestFullSync, optionally after caching order R17, and register each client through
 * connect. They then send SyncRequest JSON and read replies from each client's queue via next.
 * Replies and DATA_CHANGE pushes are compared as "description quantity receipt;" strings built by
 * lines, and posted notifications as "title: text" strings built by alarms. stopHub closes every
 * client and then either the OrderDesk bench or the SynService controller, so the next test can
 * bind the port again.
 */
package com.norrevik.ipospackage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.SynService;
import com.norrevik.ipospackage.service.websocket.SocketServerManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.model.OrderItem;
import app.model.SaleDetail;
import app.model.sync.SyncRequest;
import pos.shared.core.model.client.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Kitchen displays (websocket clients on loopback) against the hub SynService runs on 8888. */
@RunWith(RobolectricTestRunner.class)
public class KitchenHubTest {
    /**
     * One Gson serves both the tests and every Kds's onMessage, which parses each incoming text
     * frame into a SyncRequest.
     */
    private static final Gson GSON = new Gson();
    private Host host;
    private final List<Kds> clients = new ArrayList<>();

    /** A kitchen display or other websocket peer. */
    static class Kds extends WebSocketClient {
        /**
         * onMessage runs on the websocket client's own thread, so the blocking queue hands the
         * parsed requests over to the test thread.
         */
        final LinkedBlockingQueue<SyncRequest<?>> in = new LinkedBlockingQueue<>();

        Kds() {
            super(URI.create("ws://127.0.0.1:8888"));
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { in.add(GSON.fromJson(message, SyncRequest.class)); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }

    /**
     * Set only by the test that needs the full order bench; stopHub uses it to decide what to tear
     * down.
     */
    private OrderDesk desk;

    /** Starts the hub as a full sync does. */
    private void startHub(Host host) {
        this.host = host;
        // The hub is started through a full sync request; host.pump follows so the service it
        // starts gets to run before any client connects.
        SynService.requestFullSync();
        host.pump();
    }

    /** Starts the hub and puts order R17 (Tea 3, Cake 2) in the order cache. */
    private void startHubWithOrder() {
        startHub(new Host());
        // Gson's fromJson parses leniently, so single quotes are accepted here. The order has
        // IdValue 501, receipt R17 and two lines, Tea 3 and Cake 2, which the expected line
        // strings start from.
        App.getInstance().getOrderDataControl().addOrder(GSON.fromJson("{'sale_manager': {'IdValue': 501,"
                + "'Sale': {'Tran_No': 'R17', 'Tran_Id': 'T501'}, 'Sale_Detail': ["
                + "{'Pr_Key': 1, 'Fr_Key': 501, 'Item_Id': 'ITEM01', 'Description': 'Tea', 'Quantity': 3},"
                + "{'Pr_Key': 2, 'Fr_Key': 501, 'Item_Id': 'ITEM03', 'Description': 'Cake', 'Quantity': 2}]}}",
                OrderItem.class));
    }

    @After
    public void stopHub() {
        // Clients are closed first, then whichever owner holds the service; desk.close destroys
        // SynService itself when the host started it.
        clients.forEach(WebSocketClient::close);
        if (desk != null) {
            desk.close();
        } else if (host.services.containsKey(SynService.class)) {
            host.services.get(SynService.class).destroy();
        }
    }

    /**
     * Registers a display. A hub still closing from an earlier test may take the connection, or
     * keep the new hub from binding: then it connects again, and after a while asks for another
     * sync, which restarts a hub that is not running (as the next order frame would).
     */
    private Kds connect(String name, String packageName) throws InterruptedException {
        // The register request's client carries the display name and package, and the hub's reply
        // echoes the package back.
        SyncRequest<Object> register = request("ACTION_REGISTER_DEVICE", null);
        register.setClient(new DeviceInfo());
        register.getClient().setName(name);
        register.getClient().setPackageName(packageName);
        Kds kds = null;
        SyncRequest<?> reply = null;
        // Up to 50 attempts, each a host.run(100) plus a 2-second connect; when i % 10 == 9 (i =
        // 9, 19, 29, 39, 49) a new full sync is requested first. A fresh Kds is made each time
        // because a used WebSocketClient cannot connect again, and every one is kept in clients so
        // stopHub closes it.
        for (int i = 0; i < 50 && reply == null; i++) {
            if (i % 10 == 9) {
                SynService.requestFullSync();
            }
            host.run(100);
            kds = new Kds();
            clients.add(kds);
            if (kds.connectBlocking(2, TimeUnit.SECONDS)) {
                reply = send(kds, register);
            }
        }
        // The hub acknowledges a registration with data "1" and the client's package name.
        assertEquals("ACTION_REGISTER_DEVICE", reply.getRequestId());
        assertEquals("1", reply.getData());
        assertEquals(packageName, reply.getClient().getPackageName());
        return kds;
    }

    private SyncRequest<?> next(Kds kds) {
        // The result of until is ignored, so if nothing arrives within 5000 the poll returns null.
        host.until(() -> !kds.in.isEmpty(), 5000);
        return kds.in.poll();
    }

    private SyncRequest<?> send(Kds kds, SyncRequest<?> request) {
        kds.send(GSON.toJson(request));
        return next(kds);
    }

    private static SyncRequest<Object> request(String command, String data) {
        SyncRequest<Object> request = new SyncRequest<>();
        request.setCommand(command);
        request.setRequestId(command);
        // Single quotes in the data become double quotes, so tests can write JSON inside Java
        // strings; null data stays null. The request id equals the command, so each reply names
        // the command it answers.
        request.setData(data == null ? null : data.replace('\'', '"'));
        return request;
    }

    private static String lines(SyncRequest<?> request) {
        StringBuilder sb = new StringBuilder();
        for (SaleDetail d : request.getSaleDetails()) {
            // Quantity is cast to int, so 2.0 prints as 2, giving entries such as "Tea 2 R17;".
            sb.append(d.getDescription()).append(' ').append((int) d.getQuantity()).append(' ').append(d.tranNo).append(';');
        }
        return sb.toString();
    }

    private List<String> alarms() {
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> list = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Each entry is title and text from the notification extras, joined as "title: text".
            list.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return list;
    }

    @Test
    public void kitchenDisplayGetsOpenLinesAndReportsDoneQuantities() throws Exception {
        startHubWithOrder();
        // An order without a receipt is cached too, and it does not appear in any of the line
        // strings checked below.
        App.getInstance().getOrderDataControl().addOrder(GSON.fromJson("{'quantity': 1}", OrderItem.class)); // no receipt
        Kds kitchen = connect("Kitchen A", "com.norrevik.kds");
        Kds pos = connect("POS 2", "com.norrevik.pos");

        // Marking 1 of Tea's 3 done answers SUCCESS, posts a notification on a high-importance
        // channel and pushes DATA_CHANGE to the kitchen with Tea at 3 - 1 = 2.
        SyncRequest<?> reply = send(kitchen, request("ACTION_DONE_KDS", "[{'Pr_Key': 1, 'Fr_Key': 501, 'quan_done': 1, 'Description': 'Tea'}]"));
        assertEquals("SUCCESS", reply.getData());
        assertTrue(alarms().toString(), alarms().contains("Thông báo: Món Tea (#R17) đã xong"));
        NotificationManager nm = App.getInstance().getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(
                App.getInstance().getString(R.string.default_notification_channel_id)).getImportance());
        SyncRequest<?> change = next(kitchen);
        assertEquals("DATA_CHANGE", change.getCommand());
        assertEquals("Tea 2 R17;Cake 2 R17;", lines(change));

        // ACTION_SEND_ITEM_PRE_TO_KDS returns the current open lines, the same as the last push,
        // and its reply carries no client.
        SyncRequest<Object> pre = request("ACTION_SEND_ITEM_PRE_TO_KDS", null);
        pre.setClient(new DeviceInfo());
        reply = send(kitchen, pre);
        assertEquals("ACTION_SEND_ITEM_PRE_TO_KDS", reply.getRequestId());
        assertNull(reply.getClient());
        assertEquals("Tea 2 R17;Cake 2 R17;", lines(reply));

        // Done quantities of 2 for Tea and 1 for Cake leave Tea at 2 - 2 = 0, which drops it from
        // the list, and Cake at 2 - 1 = 1.
        reply = send(kitchen, request("ACTION_DONE_MULTI_SALE", "[{'Pr_Key': 1, 'Fr_Key': 501, 'quan_done': 2, 'Description': 'Tea'},"
                + "{'Pr_Key': 2, 'Fr_Key': 501, 'quan_done': 1, 'Description': 'Cake'}]"));
        assertEquals("SUCCESS", reply.getData());
        assertTrue(alarms().toString(), alarms().contains("Thông báo: 2 món Tea đã xong"));
        assertEquals("Cake 1 R17;", lines(next(kitchen)));
        // The POS client registered with a different package gets no DATA_CHANGE, so its queue
        // stays empty.
        assertTrue("only kitchen displays get DATA_CHANGE", pos.in.isEmpty());
    }

    @Test
    public void messageQueuedWhileHubIsDownGoesOutOnceItRuns() throws Exception {
        host = new Host();
        // This hub is built directly, with no SynService, and its message is queued before any
        // server runs.
        SocketServerManager hub = new SocketServerManager();
        try {
            hub.enqueue(GSON.toJson(request("NOTICE", "menu")));
            // ensureServerRunning is called both before the display connects and after it is
            // registered, and the queued NOTICE reaches the display after that second call.
            hub.ensureServerRunning();
            Kds kitchen = connect("Kitchen A", "com.norrevik.kds");
            hub.ensureServerRunning();
            SyncRequest<?> notice = next(kitchen);
            assertEquals("NOTICE", notice.getCommand());
        } finally {
            // shutdown runs in finally, so a failed assert still releases the hub.
            hub.shutdown();
        }
    }

    @Test
    public void failingRequestAnswers520WithTheMessage() throws Exception {
        startHubWithOrder();
        Kds kitchen = connect("Kitchen A", "com.norrevik.kds");
        // An empty done list makes the hub's handling fail. The reply carries code 520, the
        // request's remoteId k-9 and, as data, the message of the out-of-bounds exception.
        SyncRequest<Object> empty = request("ACTION_DONE_KDS", "[]");
        empty.setRemoteId("k-9");
        SyncRequest<?> reply = send(kitchen, empty);
        assertEquals(520, reply.getCode());
        assertEquals("k-9", reply.getRemoteId());
        assertEquals("Index 0 out of bounds for length 0", reply.getData());
    }

    @Test
    public void kitchenDisplayIsToldOfNewPosOrderAndCompletedCard() throws Exception {
        // Here the hub runs inside the OrderDesk bench, so stopHub closes the desk instead of
        // destroying SynService.
        desk = new OrderDesk().open();
        startHub(desk.host);
        Kds kitchen = connect("Kitchen A", "com.norrevik.kds");
        // Anything queued while registering is dropped, so next reads the push caused by the
        // order.
        kitchen.in.clear();

        // POS order R601, sent over the order socket, is pushed to the kitchen as DATA_CHANGE with
        // its two lines.
        desk.connect("POS").send(OrderDesk.order(601, "R601", "GRAB", "STORE", "FB1001", "Latte:2", "Bagel:1"));
        SyncRequest<?> change = next(kitchen);
        assertEquals("DATA_CHANGE", change.getCommand());
        assertEquals("Latte 2 R601;Bagel 1 R601;", lines(change));

        assertTrue(host.until(() -> desk.card("R601") != null, 5000));
        kitchen.in.clear();
        // Completing the card pushes DATA_CHANGE with no lines, so lines returns an empty string.
        desk.card("R601").findViewById(R.id.btn_complete).performClick();
        change = next(kitchen);
        assertEquals("DATA_CHANGE", change.getCommand());
        assertEquals("", lines(change));
    }
}
