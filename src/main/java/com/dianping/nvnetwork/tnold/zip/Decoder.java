package com.dianping.nvnetwork.tnold.zip;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the header decompressors that CustomerServiceUtils.createDecoder picks by compress type
 * (the receiving side of ZipDecoder).
 */
public abstract class Decoder implements HeaderDecompressor {

    /** Reads a plain header block, a JSON object in UTF-8; an empty block has no headers. */
    public static Map<String, String> fromJson(byte[] block) throws JSONException {
        Map<String, String> headers = new HashMap<>();
        if (block == null || block.length == 0) {
            return headers;
        }
        JSONObject json = new JSONObject(new String(block, StandardCharsets.UTF_8));
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            headers.put(key, json.optString(key));
        }
        return headers;
    }
}
