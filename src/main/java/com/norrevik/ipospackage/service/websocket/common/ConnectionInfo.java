/*
 * Pairs a Java-WebSocket connection with a settable label and package name, plus a remote host
 * name that is read once at construction.
 */
package com.norrevik.ipospackage.service.websocket.common;

import java.net.InetSocketAddress;

public class ConnectionInfo {
    private String label;
    private String packageName;
    private String hostName;
    
    private org.java_websocket.WebSocket connection;

    public ConnectionInfo(org.java_websocket.WebSocket con) {
        this.connection = con;
        // A null remote address leaves hostName null. InetSocketAddress.getHostName() may do a
        // reverse DNS lookup, so construction can block.
        InetSocketAddress inetSocket = connection.getRemoteSocketAddress();
        if (inetSocket != null)
            this.hostName = inetSocket.getHostName();
    }

    public org.java_websocket.WebSocket getConnection() {
        return connection;
    }

    public void setPriority(int i) {
    }

    public String getLabel() {
        return label;
    }

    public String getHostName() {
        return hostName;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
