package com.dianping.nvnetwork.tnold.zip.gzip;

import com.dianping.nvnetwork.tnold.zip.Decoder;

import java.util.Map;

/** Header decompressor for types 1 and 2: gunzips the JSON header block. */
public final class GzipDecoder extends Decoder {
    @Override
    public Map<String, String> decompress(byte[] block) throws Exception {
        return fromJson(GzipUtils.decompress(block));
    }
}
