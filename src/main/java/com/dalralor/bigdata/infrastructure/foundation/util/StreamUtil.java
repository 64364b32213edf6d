/*
 * Copies bytes from an input stream to an output stream through a buffer of the caller's size,
 * flushing after each chunk. readStream uses that copy to gather all bytes into an array.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    public static long copyStream(InputStream inputStream, OutputStream outputStream, int bufferLength) throws IOException {
        long total = 0;
        byte[] buffer = new byte[bufferLength];
        while (true) {
            int len = inputStream.read(buffer);
            if (len > 0) {
                total += len;
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            } else {
                // A read of zero bytes or end of stream ends the loop only when available()
                // reports nothing more; otherwise reading resumes.
                if (inputStream.available() <= 0) {
                    break;
                }
            }
        }
        outputStream.flush();
        return total;
    }

    public static byte[] readStream(InputStream inputStream, int bufferLength) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The returned count is ignored here; the array length carries the same number.
        copyStream(inputStream, outputStream, bufferLength);
        return outputStream.toByteArray();
    }
}
