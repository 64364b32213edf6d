package com.dalralor.bigdata.infrastructure.foundation;

import com.dalralor.bigdata.infrastructure.foundation.util.ExecutorUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Runs a task on one scheduled thread, polled every checkMilliseconds. After a successful run it
 * waits about executeMilliseconds before running again, unless executeImmediately is called.
 */
public class EnhancedExecutorService {
    /**
     * Volatile because callers set it from other threads while the scheduler thread reads it and
     * clears it.
     */
    private volatile boolean executeImmediately = false;

    public void executeImmediately() {
        executeImmediately = true;
    }

    private final int executeMilliseconds;
    private final int checkMilliseconds;
    /**
     * Milliseconds left before the next run. Each poll that skips the run subtracts
     * checkMilliseconds. Example: execute 1000 and check 300 means runs at polls 1, 6, 11 and so
     * on.
     */
    private final AtomicInteger executeCoolDownCounter = new AtomicInteger();
    private final Runnable runnable;
    private final Consumer<Exception> cleaner;

    public EnhancedExecutorService(String name, int firstExecuteMilliseconds, int executeMilliseconds, int checkMilliseconds, Runnable runnable, Consumer<Exception> cleaner) {
        this.executeMilliseconds = executeMilliseconds;
        this.checkMilliseconds = checkMilliseconds;
        this.runnable = runnable;
        this.cleaner = cleaner;
        ScheduledExecutorService executorService = ExecutorUtil.createScheduledExecutorService(name, 1);
        // The scheduler is never shut down from this class, so every instance keeps its thread.
        executorService.scheduleWithFixedDelay(this::execute, firstExecuteMilliseconds, checkMilliseconds, TimeUnit.MILLISECONDS);
    }

    private void execute() {
        // A pending immediate request skips the cooldown. The counter may go negative, which still
        // counts as ready.
        if (!executeImmediately && executeCoolDownCounter.get() > 0) {
            executeCoolDownCounter.addAndGet(-1 * checkMilliseconds);
        } else {
            try {
                // The flag clears before the run, so a request made during it is kept for the next
                // poll. The cooldown resets only after success, and a failure sets the flag again,
                // so a failing task is retried on every poll.
                executeImmediately = false;
                runnable.run();
                executeCoolDownCounter.set(executeMilliseconds);
            } catch (Exception ex) {
                executeImmediately = true;
                cleaner.accept(ex);
            }
        }
    }
}
