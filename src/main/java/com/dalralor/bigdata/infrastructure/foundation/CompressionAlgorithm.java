/*
 * Lists the two compression schemes the factory can build processors for.
 */
package com.dalralor.bigdata.infrastructure.foundation;

public enum CompressionAlgorithm {
    Zstd,
    Snappy
}
