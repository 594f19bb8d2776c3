/*
 * Listens on the given port on all interfaces and tracks a ConnectionInfo per socket in sessions,
 * dropping it on close or error. Each text message is parsed as a SyncRequest and queued on
 * BackgroundExecutor, where runTaskSafely calls the subclass's executeTask. runTaskSafely turns
 * any exception into a code-520 reply carrying the request's remote id. running turns true in
 * onStart and is read by SocketServerManager through isRunning.
 */
package com.norrevik.ipospackage.service.websocket;

import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.websocket.common.BackgroundExecutor;
import com.norrevik.ipospackage.service.websocket.common.ConnectionInfo;

import app.model.sync.SyncRequest;
import app.util.Logger;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PosWebSocketServer extends WebSocketServer {

    public static final String TAG = PosSocketServer.class.getName();

    public static int DEFAULT_PORT = 8888;

    protected Gson gson = App.getInstance().getGson();

    protected Map<WebSocket, ConnectionInfo> sessions = new HashMap<>();
    protected boolean running = false;

    public PosWebSocketServer(int port) {
        super(new InetSocketAddress(port));
    }

    /**
     * Subclasses supply the commands. This base version throws a NullPointerException, which
     * runTaskSafely reports as a 520 reply.
     */
    protected void executeTask(SyncRequest request, WebSocket conn) {
        throw null;
    }

    /**
     * The remote id is read before running, so an error reply can carry it back for the client to
     * match; if reading it fails, the reply carries an empty id. A failure sending the error
     * reply, such as on a closed connection, is only logged.
     */
    private void runTaskSafely(SyncRequest request, WebSocket conn) {
        String remoteId = "";
        try {
            remoteId = request.getRemoteId();
            executeTask(request, conn);
        } catch (Exception e) {
            Logger.logDebug(TAG, "Error run task " + e.getMessage());
            e.printStackTrace();

            try {
                e.printStackTrace();

                SyncRequest response = new SyncRequest<>();
                response.setCode(520);
                response.setRemoteId(remoteId);
                response.setData(e.getMessage());

                String text = gson.toJson(response);
                conn.send(text);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        try {
            // Removing the session here stops broadcastToKds from writing to closed connections.
            // Failures while logging are ignored.
            ConnectionInfo info = sessions.remove(conn);
            Logger.logDebug(TAG, "Size close remove : " + getConnections().size() + ", " + sessions.size() + "/ " + info + "/ => " + reason);
            Logger.logDebug(TAG, "Closed connection to " + conn.getRemoteSocketAddress().getHostName());
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
        if (conn != null) {
            Logger.logDebug(TAG, "ERROR from " + conn); // some errors like port binding failed may not be assignable to a specific websocket
            sessions.remove(conn);
        }

        Logger.logDebug(TAG, "Websocket error=: " + e.getMessage());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Logger.logDebug(TAG, "Message from client: " + message);

        try {
            // Parsing happens on the library's callback thread, and the callback returns once the
            // task is queued. Malformed JSON is logged and the client gets no reply.
            SyncRequest request = gson.fromJson(message, SyncRequest.class);
            BackgroundExecutor.getInstance().submit(() -> runTaskSafely(request, conn));
        } catch (Exception e) {
            Logger.logDebug(TAG, "error sv => " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        try {
            Logger.logDebug(TAG, "New connection from " + conn.getRemoteSocketAddress().getHostName());
        } catch (Exception e) {
            Logger.logDebug(TAG, "Excep " + e.getMessage());
        }
    }

    /**
     * Called by the library once the server is listening. running stays false until then.
     */
    @Override
    public void onStart() {
        Logger.logDebug(TAG, "On start server wsocket");
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
