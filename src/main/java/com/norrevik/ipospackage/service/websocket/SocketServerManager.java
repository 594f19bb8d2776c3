/*
 * Owns one process-wide PosSocketServer plus an outgoing message queue. ensureServerRunning
 * creates and starts a server when there is none or it is not running; otherwise it flushes the
 * queue. Queued messages go out oldest first, through the client socket if open or else as a
 * broadcast from the server. If neither is available they stay queued until the next
 * ensureServerRunning on a running server.
 */
package com.norrevik.ipospackage.service.websocket;

import app.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class SocketServerManager {

    private final static String TAG = SocketServerManager.class.getName();

    /**
     * Both references are static, so every manager instance shares one server and one client
     * socket. A new SynService reuses a hub left by an earlier one unless shutdown cleared it.
     */
    private static BaseSocketServer socket;

    private static PosSocketServer server;

    /**
     * Per-instance outgoing queue, sent oldest first.
     */
    private ArrayList<String> pendingQueue = new ArrayList<>();

    public SocketServerManager() {
        Logger.logDebug(TAG, "Create contrus");
    }

    private void sendNextPending() {
        if (pendingQueue.size() == 0) return;
        sendMessage(pendingQueue.get(0));
    }

    /**
     * Prefers an open client socket, else broadcasts through a running server. The message is
     * removed only after it was handed over, and the call then moves to the next one. The queue
     * therefore drains until it is empty or no route is left.
     */
    private void sendMessage(String msg) {

        if (socket != null && socket.isOpen()) {
            Logger.logDebug(TAG, "Send : " + msg);
            socket.send(msg);
        } else if (server != null && server.isRunning()) {
            server.sendToClient(msg);
        } else {
            // Kept until the hub runs again (ensureServerRunning sends it then).
            return;
        }

        pendingQueue.remove(msg);
        sendNextPending();
    }

    public void enqueue(String data) {
        pendingQueue.add(data);
        sendNextPending();
    }

    public void ensureServerRunning() {
        Logger.logError(TAG, "Check run service");
        if (server == null) {
            Logger.logError(TAG, "Check run service 1");
            server = new PosSocketServer();
        } else if (!server.isRunning()) {
            Logger.logDebug(TAG, "Re run ws server");

            try {
                // Covers a server whose onStart has not fired, for example one that failed to bind
                // or is still starting. It is stopped before a new one is made.
                server.stop();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            server = new PosSocketServer();
        } else {
            sendNextPending();
            return;
        }

        // start launches the server on its own thread, and running becomes true only in onStart.
        // Queued messages are therefore not sent here but on a later ensureServerRunning.
        server.start();
    }

    /**
     * Stops the websocket hub and releases its port; the next ensureServerRunning starts a new one.
     */
    public void shutdown() {
        if (server != null) {
            try {
                server.stop();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            server = null;
        }
    }

    /**
     * Does nothing while no server exists.
     */
    public void broadcastDataChange() {
        if (server != null) {
            server.broadcastDataChange();
        }
    }
}
