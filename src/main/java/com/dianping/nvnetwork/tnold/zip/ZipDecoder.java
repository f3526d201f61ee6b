package com.dianping.nvnetwork.tnold.zip;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the header compressors that PayUtils.createZipDecoder picks by compress type; it keeps
 * the sizes of the last header block. The original size is that of the headers as a JSON object,
 * the plain form the tunnel sends.
 */
public abstract class ZipDecoder implements HeaderCompressor {
    private final CompressStats stats = new CompressStats();

    protected abstract byte[] encode(Map<String, String> headers) throws Exception;

    @Override
    public final byte[] compress(Map<String, String> headers, boolean countStats) throws Exception {
        byte[] out = encode(headers);
        if (countStats) {
            stats.record(toJson(headers).length, out.length);
        }
        return out;
    }

    @Override
    public final CompressStats getStats() {
        return stats;
    }

    /** The plain header block: the headers as a JSON object in UTF-8. */
    public static byte[] toJson(Map<String, String> headers) {
        JSONObject json = new JSONObject();
        if (headers != null) {
            try {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null) {
                        json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
