/*
 * Runs submitted tasks on one shared, lazily created thread pool, using a check, a lock and a
 * second check to build it.
 */
package com.prirato.base.roxhttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    public static ThreadManager instance;

    /**
     * A cached pool starts threads on demand and reuses idle ones, so tasks run concurrently with
     * no queue limit and no set order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void addTask(Runnable task) {
        // Returns at once; the task runs later on a pool thread.
        executor.execute(task);
    }
}
