package com.dianping.nvnetwork.tnold.zip;

import java.util.Map;

/**
 * Reads the headers back from a received header block.
 */
public interface HeaderDecompressor {
    Map<String, String> decompress(byte[] block) throws Exception;
}
