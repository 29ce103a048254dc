/*
 * A process-wide singleton that runs each submitted task on one cached pool, which reuses idle
 * threads and creates new ones whenever all are busy.
 */
package com.ixlevel.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool.
 */
public class ThreadPoolUtil {
    private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();

    private final ExecutorService cached = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void execInCached(Runnable runnable) {
        cached.execute(runnable);
    }
}
