package com.dalralor.bigdata.infrastructure.foundation;

import com.dalralor.bigdata.infrastructure.foundation.util.CronUtil;
import com.dalralor.bigdata.infrastructure.foundation.util.MainArgsUtil;

import java.io.File;
import java.util.Map;

/**
 * The library in use: -cycle with -settings prints a cron expression, -text (with -algorithm Zstd
 * or Snappy) prints its codec round trip, and -queue DIR hands the text through a durable queue.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Map<String, String> argMap = MainArgsUtil.getArgs(args);
        String cycle = argMap.get("cycle");
        if (cycle != null) {
            System.out.println("cron: " + CronUtil.cron(cycle, argMap.get("settings"), true));
        }
        String text = argMap.get("text");
        if (text != null) {
            String algorithm = argMap.get("algorithm");
            // valueOf needs the exact enum name, Zstd or Snappy. Any other name throws
            // IllegalArgumentException.
            CompressionProcessor processor = algorithm == null ? CompressionProcessorFactory.get() : CompressionProcessorFactory.get(CompressionAlgorithm.valueOf(algorithm));
            // The text goes through JSON as a quoted string, so it is read back with String.class.
            String base64 = processor.compressPojoToBase64String(text);
            System.out.println("compressed: " + base64);
            System.out.println("decompressed: " + processor.decompressPojoFromBase64String(base64, String.class));
        }
        String queue = argMap.get("queue");
        // The queued item is the text, so the queue part needs -text as well.
        if (queue != null && text != null) {
            WriteLoggingExecutorService<String> service = new WriteLoggingExecutorService<>("example-queue", queue, 0, 1000, 100, 60000, false, item -> {
                System.out.println("queued item: " + item);
                // Returning true accepts the item. Returning false would leave its file in place,
                // and this loop would keep waiting.
                return true;
            }, String.class);
            service.submit(text);
            // The item's file is deleted once the processor has taken it.
            while (new File(queue).list().length > 0) {
                Thread.sleep(10);
            }
        }
    }
}
