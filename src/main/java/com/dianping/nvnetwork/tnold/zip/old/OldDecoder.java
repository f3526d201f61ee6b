package com.dianping.nvnetwork.tnold.zip.old;

import com.dianping.nvnetwork.tnold.zip.Decoder;

import java.util.Map;

/** Header decompressor for the plain types: the headers came as a JSON object. */
public final class OldDecoder extends Decoder {
    @Override
    public Map<String, String> decompress(byte[] block) throws Exception {
        return fromJson(block);
    }
}
