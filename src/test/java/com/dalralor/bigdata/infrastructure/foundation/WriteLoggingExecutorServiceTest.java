/*
 * Tests the file-backed queue in a temporary directory, using the directory's file count as the
 * visible state: each pending item is one file. A file disappears once its item is handed on or
 * has expired. The cases cover dropping null, a write into a deleted directory failing, one
 * throwing item not blocking another, refusal keeping fresh items but dropping old ones, and
 * idempotent mode collapsing equal payloads.
 */
package com.dalralor.bigdata.infrastructure.foundation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

class WriteLoggingExecutorServiceTest {
    @TempDir
    File dir;

    @Test
    void submittedItemIsHandedOnAndDeletedAndNullIsDropped() throws Exception {
        List<String> handed = Collections.synchronizedList(new ArrayList<>());
        WriteLoggingExecutorService<String> queue = new WriteLoggingExecutorService<>("handed", dir.getPath(), 0, 20, 10, 60000, false, handed::add, String.class);
        // Null is dropped before any file is written, so the directory stays empty.
        queue.submit(null);
        assertEquals(0, dir.list().length);
        queue.submit("job");
        // It waits for the file to vanish, since deletion follows the hand-off, and then checks
        // what was handed on.
        waitUntil(() -> dir.list().length == 0);
        assertEquals(Collections.singletonList("job"), handed);
        // Deleting the now-empty directory makes the next write fail, and the failure must reach
        // the caller as a RuntimeException.
        assertTrue(dir.delete());
        assertThrows(RuntimeException.class, () -> queue.submit("lost"));
    }

    @Test
    void itemThatThrowsDoesNotHoldUpTheOthers() throws Exception {
        List<String> handed = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger calls = new AtomicInteger();
        // The processor throws only on its first call, so whichever item meets it stays on disk
        // while the other is handed on.
        WriteLoggingExecutorService<String> queue = new WriteLoggingExecutorService<>("throwing", dir.getPath(), 500, 600000, 10, 600000, false, data -> {
            if (calls.getAndIncrement() == 0) {
                throw new IllegalStateException("first item fails");
            }
            return handed.add(data);
        }, String.class);
        queue.submit("a");
        queue.submit("b");
        waitUntil(() -> handed.size() == 1);
        // One handed item and one remaining file show that the throwing item was kept, not
        // deleted, and did not stop the other.
        assertEquals(1, dir.list().length);
    }

    @Test
    void refusedItemStaysUntilItsTimeIsOlderThanTheExpiry() throws Exception {
        List<String> refused = Collections.synchronizedList(new ArrayList<>());
        // Each item is recorded and then refused, since the processor returns the negation of add,
        // so only age can remove a file.
        WriteLoggingExecutorService<String> queue = new WriteLoggingExecutorService<>("refused", dir.getPath(), 0, 20, 10, 60000, false, data -> !refused.add(data), String.class);
        queue.submit("fresh");
        // Dated 120000 ms back, this item is older than the 60000 ms expiry and should be dropped
        // on refusal.
        queue.submit("old", new Date(System.currentTimeMillis() - 120000));
        waitUntil(() -> dir.list().length == 1);
        // Three refusals of the fresh item prove it was retried on later passes and still kept.
        waitUntil(() -> Collections.frequency(refused, "fresh") >= 3);
        assertEquals(1, dir.list().length);
    }

    @Test
    void idempotentQueueKeepsOneFileForEachPayloadAcrossThreads() throws Exception {
        // Every timing is ten minutes and the processor refuses everything, so the files
        // accumulate as written, isolating the effect of the true idempotent flag.
        WriteLoggingExecutorService<String> queue = new WriteLoggingExecutorService<>("idempotent", dir.getPath(), 600000, 600000, 600000, 600000, true, data -> false, String.class);
        ExecutorService threads = Executors.newFixedThreadPool(8);
        for (int t = 0; t < 8; t++) {
            threads.execute(() -> {
                for (int i = 0; i < 16; i++) {
                    // 8 threads submit 16 times each: 128 submits over just 4 distinct payloads.
                    queue.submit("payload-" + (i % 4));
                }
            });
        }
        threads.shutdown();
        assertTrue(threads.awaitTermination(30, TimeUnit.SECONDS));
        // A repeat with a different date adds no file, so what makes two items the same is the
        // payload, not its time.
        queue.submit("payload-0", new Date(0));
        assertEquals(4, dir.list().length);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit keeps a broken queue from hanging the run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(10);
        }
    }
}
