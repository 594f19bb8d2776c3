/*
 * A process-wide singleton that runs submitted Runnables on a fixed pool of three threads. The
 * pool is fed by an unbounded queue, so extra submissions wait instead of being rejected.
 */
package com.norrevik.ipospackage.service.websocket.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private final ThreadPoolExecutor executor;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private static BackgroundExecutor instance = new BackgroundExecutor();

    static {
        new MainThreadExecutor();
    }

    private BackgroundExecutor() {
        // Core and maximum sizes are equal, so the 30-second keep-alive ends no thread.
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, workQueue);
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }
}
