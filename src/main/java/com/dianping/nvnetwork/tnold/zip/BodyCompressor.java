package com.dianping.nvnetwork.tnold.zip;

/**
 * Turns a tunnel request's body into the bytes sent.
 */
public interface BodyCompressor {
    /** countStats false leaves the stats of the previous body. */
    byte[] compress(byte[] body, boolean countStats) throws Exception;

    CompressStats getStats();
}
