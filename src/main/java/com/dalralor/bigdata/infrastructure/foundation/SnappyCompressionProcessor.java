/*
 * A Snappy codec for the shared object helpers that supplies only byte compress and decompress.
 * Snappy's checked IOException is rethrown as an unchecked RuntimeException, so the interface
 * methods need not declare it.
 */
package com.dalralor.bigdata.infrastructure.foundation;

import org.xerial.snappy.Snappy;

import java.io.IOException;

public class SnappyCompressionProcessor extends AbstractCompressionProcessor {
    @Override
    public byte[] compress(byte[] bytes) {
        try {
            return Snappy.compress(bytes);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public byte[] decompress(byte[] buffer) {
        try {
            return Snappy.uncompress(buffer);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
