/*
 * Checks EnhancedExecutorService scheduling with latches rather than fixed waits. Each wait ends
 * as soon as the expected run happens, and fails after ten seconds otherwise. The rules checked
 * are that no second run falls inside the cooldown, that executeImmediately bypasses it, and that
 * a throwing task reaches the cleaner on each poll instead of waiting out the cooldown.
 */
package com.dalralor.bigdata.infrastructure.foundation;

import org.junit.jupiter.api.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class EnhancedExecutorServiceTest {
    @Test
    void runsAgainOnlyAfterItsCooldown() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch firstRun = new CountDownLatch(1);
        // It counts down on both runs, so it opens only at the second.
        CountDownLatch twoRuns = new CountDownLatch(2);
        new EnhancedExecutorService("cooldown", 0, 500, 10, () -> {
            runs.incrementAndGet();
            firstRun.countDown();
            twoRuns.countDown();
        }, e -> fail(e));
        // Waiting for the first run before sleeping places the 150 ms window inside the 500 ms
        // cooldown.
        assertTrue(firstRun.await(10, TimeUnit.SECONDS));
        // About 50 polls would pass in the cooldown; none of them may run the task.
        Thread.sleep(150);
        assertEquals(1, runs.get());
        // The second run must still arrive once the cooldown has passed.
        assertTrue(twoRuns.await(10, TimeUnit.SECONDS));
    }

    @Test
    void executeImmediatelySkipsTheCooldown() throws InterruptedException {
        CountDownLatch firstRun = new CountDownLatch(1);
        CountDownLatch secondRun = new CountDownLatch(2);
        // With a cooldown of 600000 ms, a second run within the ten-second wait can only come from
        // executeImmediately.
        EnhancedExecutorService service = new EnhancedExecutorService("immediate", 0, 600000, 10, () -> {
            firstRun.countDown();
            secondRun.countDown();
        }, e -> fail(e));
        assertTrue(firstRun.await(10, TimeUnit.SECONDS));
        // Ask once the first run has ended, so the request meets the cooldown.
        Thread.sleep(200);
        service.executeImmediately();
        assertTrue(secondRun.await(10, TimeUnit.SECONDS));
    }

    @Test
    void failingTaskGoesToCleanerAndIsRetriedOnEveryPoll() throws InterruptedException {
        CountDownLatch failures = new CountDownLatch(3);
        // The cooldown is ten minutes, so three failures within ten seconds show that a failed run
        // does not start it.
        new EnhancedExecutorService("failing", 0, 600000, 10, () -> {
            throw new IllegalStateException("boom");
        }, e -> {
            assertEquals("boom", e.getMessage());
            failures.countDown();
        });
        assertTrue(failures.await(10, TimeUnit.SECONDS));
    }
}
