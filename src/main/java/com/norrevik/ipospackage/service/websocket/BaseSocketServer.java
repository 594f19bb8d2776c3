package com.norrevik.ipospackage.service.websocket;

import java.util.Collection;

import l.a.i.a;

public class BaseSocketServer extends a {

    protected Collection y() {
        throw new AbstractMethodError();
    }
}
