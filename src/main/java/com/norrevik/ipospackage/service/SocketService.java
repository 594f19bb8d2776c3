/*
 * Runs as a foreground service that hosts a TCP server for POS, customer-display and kitchen
 * clients. The port comes from KEYPORT, default 1212. ServerThread accepts connections and gives
 * each a ClientThread, tracked in the clients list taken from OrderDataControl. Each client thread
 * reads text packets framed by [start] and [end], replies, and writes queued messages or pings
 * between reads. Order JSON from a POS client is added to the order cache and answered with a
 * TransactionResult, then the display and KDS are refreshed. The static helpers start the service
 * with a KEY_DATA command. Every onStartCommand also refreshes order status, makes sure the server
 * runs and reloads partner sources.
 */
package com.norrevik.ipospackage.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.PrefsRefresher;

import app.common.OrderDataControl;
import app.db.SourceDao;
import app.model.OrderInfo;
import app.model.OrderItem;
import app.model.Partner;
import app.model.SocketConnection;
import app.model.TransactionResult;
import app.model.response.DmItemResponse;
import app.network.ApiCall;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.Logger;
import app.util.PrefsHelper;
import app.util.Utilities;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class SocketService extends Service {
    private static final String TAG = SocketService.class.getName();
    /**
     * The server thread adds entries, client threads remove themselves on close, and stopServer
     * and trimClients remove entries from other threads.
     */
    public List<SocketConnection> clients;
    private ApiService orderService;
    private SourceDao sourceDao;
    private ServerSocket serverSocket;
    private ServerThread serverThread;
    private PrefsHelper preferences;
    /**
     * Field initializers run before the constructor body, so App must already exist when the
     * system instantiates the service.
     */
    private OrderDataControl orderCache = App.getInstance().getOrderDataControl();

    public SocketService() {
        clients = orderCache.getConnections();
        preferences = App.getInstance().getPrefs();
    }

    /**
     * Does nothing while the current thread is alive. A null or finished thread is replaced with a
     * new one, which binds a new ServerSocket.
     */
    private void startServerThread() {
        if (serverThread != null && serverThread.isAlive()) {
            Logger.logDebug(TAG, "Alive");
            return;
        }
        serverThread = new ServerThread();
        serverThread.start();
    }

    /**
     * The elapsed time is computed only for the log; the partner request is sent on every call. A
     * response with data saves the timestamp, upserts the sources and reloads the allowed
     * branches. Failures are only printed.
     */
    private void loadSource() {
        Logger.logDebug(TAG, "loadSource ");
        long now = System.currentTimeMillis();
        // With no stored value the default is now, so the first run logs 0 elapsed.
        long lastSourceUpdate = preferences.getLong("UPDATESOURCE", now);
        long sinceLastUpdate = now - lastSourceUpdate;
        Logger.logDebug(TAG, "Time temp cache " + sinceLastUpdate + "/ " + AlarmManager.INTERVAL_HALF_DAY);
        new ApiCall<DmItemResponse<ArrayList<Partner>>>().execute(orderService.getPartners("YOUR_ACCESS_TOKEN"), resp -> {
            Logger.logDebug(TAG, "loadSource=>");
            if (resp.getData() != null) {
                preferences.putLong("UPDATESOURCE", System.currentTimeMillis());
                sourceDao.upsertSources(resp.getData());
                orderCache.loadAllowedBranches();
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Closing the server socket first makes a blocked accept() throw, which ends ServerThread's
     * loop. Clearing the running flag alone would not wake it.
     */
    private void stopServer() {
        if (serverThread != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverThread.running = false;
            serverThread.interrupt();
        }
        serverThread = null;
        // Loops over a copy because each ClientThread removes itself from clients when it closes,
        // which could change the list during the loop.
        for (SocketConnection cl : new ArrayList<>(clients)) {
            try {
                cl.readerThread.running = false;
                cl.readerThread.disconnect();
                cl.readerThread.interrupt();
            } catch (Exception ex) {
            }
        }
        // Clearing here empties the list even if some client threads have not yet reached
        // closeResources.
        clients.clear();
    }

    // Stops the oldest client while more than five are connected; it leaves the list at once.
    private void trimClients() {
        while (clients.size() > 5) {
            try {
                PrefsRefresher.syncPrefs(clients.size());
                // Index 0 is the oldest because handleClient appends; with 7 clients, two are
                // removed. Only the running flag is cleared, so that thread leaves its loop after
                // its current pass and closes its socket in closeResources.
                SocketConnection oldest = clients.remove(0);
                oldest.readerThread.running = false;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each helper goes through onStartCommand, and its KEY_DATA value picks the extra branch
     * there. start() sets no KEY_DATA, so only the common steps run.
     */
    public static void reloadService() {
        Intent intent = new Intent(App.getInstance(), SocketService.class); //Create an Intent object
        intent.putExtra("KEY_DATA", "RELOAD_SV");
        App.getInstance().startService(intent);
    }

    public static void start() {
        Intent intent = new Intent(App.getInstance(), SocketService.class); //Create an Intent object
        App.getInstance().startService(intent);
    }

    public static void sendCustomerConfig() {
        Intent intent = new Intent(App.getInstance(), SocketService.class); //Create an Intent object
        intent.putExtra("KEY_DATA", "CUSTOMER_CF");
        App.getInstance().startService(intent);
    }

    public static void sendKdsUpdate() {
        Intent intent = new Intent(App.getInstance(), SocketService.class); //Create an Intent object
        intent.putExtra("KEY_DATA", "KDS");
        App.getInstance().startService(intent);
    }

    private void refreshKds() {
        SynService.requestDataChangeBroadcast();
    }

    /**
     * Frames the display data as [start]...[end] and queues it on each customer-display client.
     * Each of those threads writes it on its next sendPingIfIdle. A newer message overwrites one
     * not yet sent.
     */
    private void sendCustomerData() {
        String message = "[start]" + new Gson().toJson(orderCache.buildDisplayData()) + "[end]";
        for (SocketConnection cl : clients) {
            if ("CUSTOMER_CF".equals(cl.name)) {
                cl.readerThread.pendingMessage = message;
            }
        }
    }

    /**
     * Sends no request when the cache has no order codes. On a response, status updates are
     * applied and a reload broadcast follows. Request errors are ignored.
     */
    public void loadOrderInfo() {
        String ids = orderCache.getOrderCodes();
        if (TextUtils.isEmpty(ids)) {
            Logger.logDebug(TAG, "Empty");
            return;
        }
        String posParent = preferences.getString("KEY_POSPARENT", "");
        new ApiCall<DmItemResponse<ArrayList<OrderInfo>>>().execute(orderService.getOrdersByIds("YOUR_ACCESS_TOKEN", posParent, ids), resp -> {
            Logger.logDebug(TAG, "loadInFoOrder");
            orderCache.applyStatusUpdates(resp.getData());
            Utilities.sendLoadDataBroadcast(SocketService.this);
        }, t -> {

        });
        PrefsRefresher.refreshPrefs(Thread.activeCount());
        Logger.logDebug(TAG, "load info order " + ids + "  - " + Thread.activeCount());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug(TAG, "OnCreate");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        sourceDao = SourceDao.getInstance(this);
        orderService = ApiClient.getApiClient().createService(ApiService.class);
        // The cast keeps the low 32 bits of the millisecond clock as the request code.
        // FLAG_UPDATE_CURRENT updates the extras of a matching pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID = Utilities.getPackageName(this);
        String channelName = "My Background Service";
        NotificationCompat.Builder notificationBuilder;
        // Notification channels exist only from API 26. On older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        }
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.pos_running))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent).build();
        // Notification id 2 keeps the ongoing notification shown while the service runs in the
        // foreground.
        startForeground(2, notification);
        // A later startServerThread sees this thread alive and does not start a second one.
        serverThread = new ServerThread();
        serverThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
        Logger.logDebug(TAG, "Ondestry");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "OnStartCommand ");
        loadOrderInfo();
        startServerThread();
        // loadOrderInfo and startServerThread above, and loadSource below, run on every start
        // command, including a restart with a null intent.
        if (intent != null) {
            String cmd = intent.getStringExtra("KEY_DATA");
            if ("CUSTOMER_CF".equals(cmd)) {
                sendCustomerData();
            } else if ("KDS".equals(cmd)) {
                refreshKds();
            } else if ("RELOAD_SV".equals(cmd)) {
                Logger.logDebug(TAG, "Reload Service");
                // The reload closes the server socket and every client, then binds again.
                // bindServerSocket rereads KEYPORT, so a changed port takes effect.
                stopServer();
                startServerThread();
            }
        }
        loadSource();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The accept loop ends when accept or bind throws, for example when stopServer closes the
     * socket.
     */
    private class ServerThread extends Thread {
        public boolean running = true;

        @Override
        public void run() {
            Socket socket;
            try {
                bindServerSocket();

                // running is checked only between accepts, so clearing it does not unblock an
                // accept that is waiting.
                while (running) {
                    socket = serverSocket.accept();
                    handleClient(socket);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logDebug(TAG, "SocketClose Expcetion " + e.getMessage());
            }
            Logger.logDebug(TAG, "SocketClose");
        }

        private void bindServerSocket() throws IOException {
            serverSocket = new ServerSocket();
            // Reuse-address lets a rebind right after stopServer succeed while the old port is
            // still in TIME_WAIT.
            serverSocket.setReuseAddress(true);
            int PORT = preferences.getInt("KEYPORT", 1212);
            SocketAddress localAddress = new InetSocketAddress(PORT);
            serverSocket.bind(localAddress);
            Logger.logDebug(TAG, "Create socketServer Success");
        }

        /**
         * The new client is added before trimming. When a sixth connection arrives, the oldest one
         * is evicted, not the new one.
         */
        private void handleClient(Socket socket) {
            Logger.logDebug(TAG, "New client connect");
            SocketConnection client = new SocketConnection();
            clients.add(client);
            startClientThread(client, socket);
            PrefsRefresher.reloadPrefs(clients.size());
            trimClients();
        }

        private void startClientThread(SocketConnection client, Socket socket) {
            new ClientThread(client, socket).start();
        }

    }

    public class ClientThread extends Thread {
        SocketConnection client;
        /**
         * Other threads set this through sendCustomerData, and this thread writes it. An empty
         * string means nothing is queued.
         */
        String pendingMessage = "";
        boolean running = true;
        Socket socket;

        private String received = "";
        private DataInputStream input = null;
        private DataOutputStream output = null;
        /**
         * This is the time of the last ping, not of the last data received. Only starting the
         * thread and queuing a ping set it.
         */
        private long lastActivity = 0;
        /**
         * Each read takes at most 3072 bytes. A longer packet arrives over several reads, and
         * parsePackage joins the pieces.
         */
        int bufferSize = 3 * 1024;
        byte[] buffer;

        ClientThread(SocketConnection client, Socket socket) {
            this.client = client;
            this.socket = socket;
            this.client.socket = socket;
            this.client.readerThread = this;
            // The connection's hash code is appended so that clients from the same address can be
            // told apart.
            this.client.host = this.socket.getInetAddress() + "/" + this.client.hashCode() + "";
            Logger.logDebug(TAG, "Start client thread " + client.host);
        }

        /**
         * After shutdown and close, the pending or next read fails or sees end of stream, so run
         * ends through closeResources.
         */
        public void disconnect() {
            if (socket != null) {
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            Logger.logDebug(TAG, "Start client thread runiing " + this.client.host);
            try {
                input = new DataInputStream(socket.getInputStream());
                output = new DataOutputStream(socket.getOutputStream());
                // A short read timeout, so pending messages and pings still go out between reads.
                socket.setSoTimeout(100);
                socket.setKeepAlive(true);
                lastActivity = System.currentTimeMillis();
                while (this.running) {
                    boolean stop = false;
                    String pack = readMessage();
                    // Splits the read text at each [end]. For "[start]POS[end][start]1[end]",
                    // [end] is found at 10, so pos becomes 15 and "[start]POS[end]" is parsed
                    // first, then the rest. A tail without [end] is passed on and kept as a
                    // partial packet.
                    while (!stop) {
                        int pos = pack.indexOf("[end]");
                        if (pos == -1) {
                            parsePackage(pack);
                            // This check runs after every read, even an empty one after a timeout,
                            // so queued messages go out within about 100 ms.
                            sendPingIfIdle();
                            stop = true;
                        } else {
                            pos += 5;
                            String p = pack.substring(0, pos);
                            parsePackage(p);
                            sendPingIfIdle();
                            // Every complete packet also asks SynService for a full sync.
                            SynService.requestFullSync();
                            pack = pack.substring(pos);
                            Logger.logDebug(TAG, "Result=> " + p + "/ " + pack);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeResources();
            }
        }

        private String readMessage() throws IOException {
            String pack = "";
            try {
                buffer = new byte[bufferSize];
                if (input.read(buffer) < 0) {
                    // The client has closed the connection.
                    throw new EOFException();
                }
                // new String uses the platform default charset. trim drops the zero bytes left in
                // the unfilled buffer, along with any leading or trailing whitespace in the data.
                pack = new String(buffer).trim();
            } catch (SocketTimeoutException e) {
                // Nothing arrived within the timeout.
            }
            return pack;
        }

        private void sendPingIfIdle() throws IOException {
            // Sends a ping once the interval for this client type has passed since the last one
            long currentTime = System.currentTimeMillis();
            // A client with any other name gets the current time as its interval. Since
            // currentTime - lastActivity can never exceed that, such clients are never pinged. POS
            // clients get "1" after 150 s and customer displays after 40 s.
            long timeout = currentTime;
            if ("POS".equals(client.name)) {
                timeout = 150000;
            } else if ("CUSTOMER_CF".equals(client.name)) {
                timeout = 40000;
            }
            if (currentTime - lastActivity > timeout) {
                pendingMessage = "1";
                lastActivity = currentTime;
                Logger.logDebug(TAG, "Auto ping");
                // When expired orders were removed, fresh display data replaces the ping. It goes
                // to every customer display, this client included if it is one, together with a
                // KDS refresh and a reload broadcast.
                if (orderCache.removeExpired()) {
                    pendingMessage = "";
                    sendCustomerData();
                    refreshKds();
                    Utilities.sendLoadDataBroadcast(SocketService.this);
                }
            }

            if (!pendingMessage.equals("")) {
                Logger.logError(TAG, "Command send: " + pendingMessage);
                // Written as raw UTF-8 with no framing added, so the peer receives "1" or a
                // complete [start]...[end] message.
                output.write(pendingMessage.getBytes("UTF-8"));
                output.flush();
                pendingMessage = "";
            }

        }


        /**
         * Collects fragments in received. A [start] prefix resets it, and only a fragment ending
         * in [end] triggers handling, after which received is cleared.
         */
        private void parsePackage(String data) throws IOException {
            if (data.startsWith("[start]")) {
                received = "";
                Logger.logDebug(TAG, "Paser package start package");
            }
            received += data;
            if (!data.endsWith("[end]")) {
                return;
            }
            Logger.logDebug(TAG, "Paser package End package");
            if (TextUtils.isEmpty(received)) {
                received = "";
                return;
            }
            Logger.logDebug(TAG, "Finish data:" + socket.getInetAddress() + "/" + clients.size());
            String payLoad;
            // 7 and 5 are the lengths of [start] and [end]. "[start]POS[end]" has length 15 and
            // gives substring(7, 10) = "POS". A shorter packet is dropped.
            int pos1 = 7, pos2 = received.length() - 5;
            if (pos2 >= pos1) {
                payLoad = received.substring(pos1, pos2);
                // The handshake payloads set the client name, which decides the ping interval and
                // whether display data is queued. Fixed codes are checked before the name, so any
                // other payload from a POS client is treated as order JSON.
                if ("POS".equals(payLoad)) {
                    client.name = "POS";
                } else if ("CUSTOMER_CF".equals(payLoad)) {
                    client.name = "CUSTOMER_CF";
                } else if ("KDS".equals(payLoad)) {
                } else if ("100".equals(payLoad)) {
                    Logger.logDebug(TAG, "Send Status order");
                    sendCustomerData();
                } else if ("REQUEST_KDS".equals(payLoad)) {
                    Logger.logDebug(TAG, "Send KDS");
                } else if ("1".equals(payLoad)) {

                } else if ("200".equals(payLoad)) {
                } else if ("203".equals(payLoad)) {
                    Logger.logDebug(TAG, "Send Status order");
                    try {
                        // This one-second wait stops reading and writing for this client only.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendCustomerData();
                } else if ("POS".equals(client.name)) {
                    handleRequest(payLoad);
                } else if ("KDS".equals(client.name)) {
                }
            }
            received = "";
        }

        /**
         * Adds the order to the cache, then refreshes order status, the display and the KDS. Only
         * then does it reply with code 200, the id value and the receipt number. Any exception,
         * such as malformed JSON, is answered with a 203 result instead.
         */
        private void handleRequest(String payload) throws IOException {
            try {
                Gson gson = new Gson();
                OrderItem order = gson.fromJson(payload, OrderItem.class);
                orderCache.addOrder(order);
                Utilities.sendLoadDataBroadcast(SocketService.this);
                TransactionResult transactionResult = new TransactionResult();
                transactionResult.setCode(200);
                transactionResult.setIdValue(order.getIdValue());
                transactionResult.setTranNo(order.getReceiptNo());
                String okResult = App.getInstance().getGson().toJson(transactionResult);
                loadOrderInfo();
                sendCustomerData();
                refreshKds();
                output.write(okResult.getBytes("UTF-8"));
                output.flush();
                // The pause holds this client's loop for a second after each accepted order.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                sendError(payload, e);
            }
        }

        /**
         * The 203 reply carries the exception message and the raw payload as tranId. It is also
         * written to the error log before being sent.
         */
        private void sendError(String payload, Exception e) throws IOException {
            TransactionResult transactionResult = new TransactionResult();
            transactionResult.setCode(203);
            transactionResult.setMessage(e.getMessage());
            transactionResult.setTranId(payload);
            String errorResult = App.getInstance().getGson().toJson(transactionResult);
            Utilities.writeErrorLog(errorResult);
            output.write(errorResult.getBytes("UTF-8"));
            output.flush();
            e.printStackTrace();
        }

        /**
         * Runs from finally, whether the loop ended by the stop flag, end of stream or an I/O
         * error. It removes this client from the shared list.
         */
        private void closeResources() {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.logDebug(TAG, "Socket client Close " + client.host);
            clients.remove(client);
        }
    }
}
