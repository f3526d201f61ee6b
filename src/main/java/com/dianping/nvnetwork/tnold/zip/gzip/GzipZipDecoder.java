package com.dianping.nvnetwork.tnold.zip.gzip;

import com.dianping.nvnetwork.tnold.zip.ZipDecoder;

import java.util.Map;

/** Header compressor for types 1 and 2: the JSON header block gzipped. */
public final class GzipZipDecoder extends ZipDecoder {
    @Override
    protected byte[] encode(Map<String, String> headers) throws GzipEncodingException {
        return GzipUtils.compress(toJson(headers));
    }
}
