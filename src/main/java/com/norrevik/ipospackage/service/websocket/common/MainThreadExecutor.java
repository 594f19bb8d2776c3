/*
 * An Executor that posts each command to the main looper, so commands run later on the UI thread
 * in posting order.
 */
package com.norrevik.ipospackage.service.websocket.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor{
    private Handler handler;

    public MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        this.handler.post(command);
    }
}
