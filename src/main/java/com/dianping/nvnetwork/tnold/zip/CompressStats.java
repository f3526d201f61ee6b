package com.dianping.nvnetwork.tnold.zip;

/**
 * Sizes of the last block a compressor handled: the bytes before and after compression.
 */
public final class CompressStats {
    public long originalSize;
    public long compressedSize;

    public final void record(long originalSize, long compressedSize) {
        this.originalSize = originalSize;
        this.compressedSize = compressedSize;
    }
}
