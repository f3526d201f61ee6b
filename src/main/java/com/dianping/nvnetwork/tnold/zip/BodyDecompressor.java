package com.dianping.nvnetwork.tnold.zip;

/**
 * Reads a received body back to its plain bytes.
 */
public interface BodyDecompressor {
    byte[] decompress(byte[] data) throws Exception;
}
