/*
 * A shared pool of four daemon threads named RiverSDK-worker; tasks beyond four wait in the pool's
 * unbounded queue.
 */
package com.lanrato.riversdk.common.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The SDK's worker pool: a fixed pool of daemon threads. */
public class ThreadHelper {

    private static final ThreadHelper INSTANCE = new ThreadHelper();

    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "RiverSDK-worker");
        t.setDaemon(true);
        return t;
    });

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public <T> Future<T> submit(Callable<T> task) {
        // Unlike execute, an exception thrown by the task is kept in the Future and surfaces only
        // on get.
        return pool.submit(task);
    }
}
