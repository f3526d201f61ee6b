package com.dianping.nvnetwork.tnold.zip;

import java.util.Map;

/**
 * Turns a tunnel request's headers into the bytes of its header block.
 */
public interface HeaderCompressor {
    /** countStats false leaves the stats of the previous block. */
    byte[] compress(Map<String, String> headers, boolean countStats) throws Exception;

    CompressStats getStats();
}
