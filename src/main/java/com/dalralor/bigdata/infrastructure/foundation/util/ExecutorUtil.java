package com.dalralor.bigdata.infrastructure.foundation.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtil {
    /**
     * Threads are named "name-1", "name-2" and so on. They are daemon threads, since callers such
     * as EnhancedExecutorService never shut the scheduler down and the program must still be able
     * to end.
     */
    public static ScheduledExecutorService createScheduledExecutorService(String name, int corePoolSize) {
        // Each pool has its own counter, so every pool starts at name-1.
        AtomicInteger threadNumber = new AtomicInteger();
        return Executors.newScheduledThreadPool(corePoolSize, runnable -> {
            // incrementAndGet is atomic, so threads created at the same time never share a number.
            Thread thread = new Thread(runnable, name + "-" + threadNumber.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }
}
