/*
 * Abstract websocket client bound to a server URI; getConnections throws unless a subclass
 * overrides it.
 */
package com.norrevik.ipospackage.service.websocket;

import java.net.URI;
import java.util.Collection;

import org.java_websocket.client.WebSocketClient;

public abstract class BaseSocketServer extends WebSocketClient {

    public BaseSocketServer(URI serverUri) {
        super(serverUri);
    }

    protected Collection getConnections() {
        throw new AbstractMethodError();
    }
}
