package com.norrevik.ipospackage.service.websocket;

import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.websocket.common.BackgroundExecutor;
import com.norrevik.ipospackage.service.websocket.common.ConnectionInfo;

import app.model.sync.SyncRequest;
import app.util.Logger;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import e.c.d.e_2;
import l.a.c_2;

public class PosWebSocketServer extends l.a.q.b {

    public static final String TAG = PosSocketServer.class.getName();

    public static int DEFAULT_PORT = 8888;

    protected e_2 jsonMapper = App.getInstance().getGson();

    protected Map<c_2, ConnectionInfo> sessions = new HashMap<>();
    protected boolean running = false;

    public PosWebSocketServer(int port) {
        super(new InetSocketAddress(port));
    }

    protected void executeTask(SyncRequest request, c_2 conn) {
        throw null;
    }

    private void runTaskSafely(SyncRequest request, c_2 conn) {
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

                String text = jsonMapper.r(response);
                conn.c(text);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void b0(c_2 conn, int code, String reason, boolean remote) {
        try {
            ConnectionInfo info = sessions.remove(conn);
            Logger.logDebug(TAG, "Size close remove : " + y().size() + ", " + sessions.size() + "/ " + info + "/ => " + reason);
            Logger.logDebug(TAG, "Closed connection to " + conn.m().getHostName());
        } catch (Exception e) {

        }
    }

    @Override
    public void f0(c_2 conn, Exception e) {
        e.printStackTrace();
        if (conn != null) {
            Logger.logDebug(TAG, "ERROR from " + conn); // some errors like port binding failed may not be assignable to a specific websocket
            sessions.remove(conn);
        }

        Logger.logDebug(TAG, "Websocket error=: " + e.getMessage());
    }

    @Override
    public void g0(c_2 conn, String message) {
        Logger.logDebug(TAG, "Message from client: " + message);

        try {
            SyncRequest request = jsonMapper.i(message, SyncRequest.class);
            BackgroundExecutor.getInstance().submit(() -> runTaskSafely(request, conn));
        } catch (Exception e) {
            Logger.logDebug(TAG, "error sv => " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void i0(c_2 conn, l.a.o.a handshake) {
        try {
            Logger.logDebug(TAG, "New connection from " + conn.m().getHostName());
        } catch (Exception e) {
            Logger.logDebug(TAG, "Excep " + e.getMessage());
        }
    }

    @Override
    public void j0() {
        Logger.logDebug(TAG, "On start server wsocket");
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
