/*
 * Builds a new compression processor on each call for the chosen algorithm; the no-argument form
 * picks Zstd.
 */
package com.dalralor.bigdata.infrastructure.foundation;

public class CompressionProcessorFactory {
    public static CompressionProcessor get() {
        return get(CompressionAlgorithm.Zstd);
    }

    public static CompressionProcessor get(CompressionAlgorithm algorithm) {
        if (algorithm == CompressionAlgorithm.Zstd) {
            return new ZstdCompressionProcessor();
        } else if (algorithm == CompressionAlgorithm.Snappy) {
            return new SnappyCompressionProcessor();
        } else {
            // Both enum values are handled above, so only a null algorithm reaches this throw.
            throw new RuntimeException("unsupported algorithm");
        }
    }
}
