package com.dalralor.bigdata.infrastructure.foundation;

import com.github.luben.zstd.Zstd;

public class ZstdCompressionProcessor extends AbstractCompressionProcessor {
    @Override
    public byte[] compress(byte[] bytes) {
        return Zstd.compress(bytes);
    }

    /**
     * Decompresses to the content size that the frame records.
     */
    @Override
    public byte[] decompress(byte[] buffer) {
        // This relies on the frame recording its content size, which the one-shot Zstd.compress
        // above writes.
        return Zstd.decompress(buffer, (int) Zstd.getFrameContentSize(buffer));
    }
}
