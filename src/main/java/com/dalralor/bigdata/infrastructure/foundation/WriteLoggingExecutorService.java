package com.dalralor.bigdata.infrastructure.foundation;

import com.dalralor.bigdata.infrastructure.foundation.util.DateUtil;
import com.dalralor.bigdata.infrastructure.foundation.util.JsonUtil;
import com.dalralor.bigdata.infrastructure.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Durable work queue. Each submitted item is written as a JSON file under loggingPath, and a
 * background poller hands each file to processor. A file is deleted when processor returns true,
 * or when the item has waited past its expiry.
 */
public class WriteLoggingExecutorService<T> {
    private final static Logger LOGGER = LoggerFactory.getLogger(WriteLoggingExecutorService.class);
    private final String loggingPath;
    private final long expireMilliseconds;
    private final Function<T, Boolean> processor;
    private final Class<T> type;
    private final EnhancedExecutorService consumerService;
    private final boolean isIdempotent;
    /**
     * Set only when idempotent. MessageDigest is not thread-safe, so submit is synchronized.
     */
    private MessageDigest digest = null;

    public void consumeImmediately() {
        if (consumerService != null) {
            consumerService.executeImmediately();
        }
    }

    /**
     * 构造函数
     *
     * @param serviceName              线程服务
     * @param loggingPath              消息队列日志路径
     * @param firstExecuteMilliseconds 第一次初始化的等待时间
     * @param executeMilliseconds      两次执行间隔的时间，
     * @param checkMilliseconds        两次检查间隔的时间
     * @param expireMilliseconds       日志落盘后，记录多久过期会被删除
     * @param isIdempotent             是否幂等性
     * @param processor                业务执行函数
     * @param type                     日志落盘的数据类型
     * @throws IOException 构造异常
     */
    public WriteLoggingExecutorService(String serviceName, String loggingPath, int firstExecuteMilliseconds, int executeMilliseconds, int checkMilliseconds, long expireMilliseconds, boolean isIdempotent, Function<T, Boolean> processor, Class<T> type) throws IOException {
        this.loggingPath = loggingPath;
        this.expireMilliseconds = expireMilliseconds;
        this.isIdempotent = isIdempotent;
        this.processor = processor;
        this.type = type;
        if (!Files.exists(Paths.get(loggingPath))) {
            Files.createDirectories(Paths.get(loggingPath));
        }
        if (isIdempotent) {
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException ex) {
                throw new IOException(ex);
            }
        }
        // The poller may start before submit is ever called. firstExecuteMilliseconds delays the
        // first poll.
        consumerService = new EnhancedExecutorService(serviceName, firstExecuteMilliseconds, executeMilliseconds, checkMilliseconds, this::consumeLoggedFiles, e -> LOGGER.error("execute failed", e));
    }

    /**
     * 提交数据
     *
     * @param data 提交数据
     */
    public void submit(T data) {
        submit(data, null);
    }

    /**
     * 提交消息，并指定时间戳
     *
     * @param data       数据
     * @param expireTime 时间戳
     */
    public synchronized void submit(T data, Date expireTime) {
        // Null data is silently dropped.
        if (data == null) {
            return;
        }
        try {
            // The timestamp becomes the file-name prefix that the expiry check later measures
            // from.
            Date time = expireTime == null ? new Date() : expireTime;
            String bodyString = JsonUtil.writeValueAsString(data);
            byte[] body = bodyString.getBytes(StandardCharsets.UTF_8);
            String fileName;
            if (isIdempotent) {
                // Idempotent mode names the file by the SHA-256 of its JSON body. Identical
                // payloads therefore map to the same suffix whatever their timestamp.
                final String fileEndName = StringUtil.bytesToHex(digest.digest(body));
                // Only the top level of the directory is searched, matching any file whose name
                // ends with this hash.
                try (Stream<Path> stream = Files.find(Paths.get(loggingPath), 1, (path, basicFileAttributes) -> path.getFileName() != null && path.getFileName().toString().endsWith("_" + fileEndName))) {
                    Optional<Path> exist = stream.findAny();
                    if (exist.isPresent()) {
                        LOGGER.info("duplicate data submitted and ignore:" + bodyString);
                        return;
                    }
                }
                // File name layout is "<time>_<suffix>". The consumer parses the text before the
                // first underscore as the time.
                fileName = String.format("%s_%s", DateUtil.toLongSimpleString(time), fileEndName);
            } else {
                fileName = String.format("%s_%s", DateUtil.toLongSimpleString(time), UUID.randomUUID().toString().replace("-", ""));
            }

            // CREATE_NEW makes a name collision fail, and that failure reaches the caller.
            Files.write(Paths.get(loggingPath, fileName), body, StandardOpenOption.CREATE_NEW);
            // Wakes the poller so the new file is handled without waiting out the cooldown.
            consumeImmediately();
        } catch (Exception ex) {
            // Write failures, including serialization errors, are thrown, so the caller knows the
            // data was not kept.
            throw new RuntimeException("write log failed", ex);
        }
    }

    /**
     * 处理消息落盘的业务数据
     */
    private void consumeLoggedFiles() {
        File folder = new File(loggingPath);
        File[] files = folder.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                // Each file has its own try, so one that fails does not hold up the files after it.
                try {
                    T data = getDataFromFile(file);
                    if (processor.apply(data)) {
                        Files.deleteIfExists(Paths.get(file.toURI()));
                    } else {
                        try {
                            Date time = DateUtil.fromLongSimpleString(file.getName().substring(0, file.getName().indexOf("_")));
                            // Example: 60000 means the item expires one minute after its
                            // timestamp.
                            if (time.getTime() + expireMilliseconds < System.currentTimeMillis()) {
                                Files.deleteIfExists(Paths.get(file.toURI()));
                                LOGGER.error("execute expired:" + JsonUtil.writeValueAsString(data));
                            }
                        } catch (Exception ex) {
                            // files without a parsable time prefix are left in place
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.error("execute failed", ex);
                }
            }
        }
    }

    /**
     * 获取数据的值
     * @param file 文件
     * @return 返回数据
     * @throws IOException 异常
     */
    private T getDataFromFile(File file) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(file.toURI()));
        // The file is decoded as UTF-8 JSON into the configured type.
        return JsonUtil.readValue(new String(data, StandardCharsets.UTF_8), type);
    }
}
