package com.dianping.nvnetwork.tnold.zip.old;

import com.dianping.nvnetwork.tnold.zip.ZipDecoder;

import java.util.Map;

/** Header compressor for the plain types: the headers go as a JSON object. */
public final class OldZipDecoder extends ZipDecoder {
    @Override
    protected byte[] encode(Map<String, String> headers) {
        return toJson(headers);
    }
}
