/*
 * Tracks one socket peer: a name, a host string, the Socket and the service's reader thread.
 * getHost reports the socket's remote address, not the host field, and returns an empty string
 * while no socket is set. isRunning is true only while a reader thread exists and is alive.
 */
package app.model;

import com.norrevik.ipospackage.service.SocketService;

import java.net.Socket;

public class SocketConnection {

    public String host;
    public String name;
    public Socket socket;
    public SocketService.ClientThread readerThread;

    public String getHost() {
        if (socket == null)
            return  "";
        return socket.getInetAddress().getHostAddress();
    }

    public String getName() {
        return name;
    }

    public boolean isRunning() {
        if (readerThread == null)
            return false;
        return readerThread.isAlive();
    }

}
