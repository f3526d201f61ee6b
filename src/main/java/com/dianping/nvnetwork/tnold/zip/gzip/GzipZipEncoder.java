package com.dianping.nvnetwork.tnold.zip.gzip;

import com.dianping.nvnetwork.tnold.zip.ZipEncoder;

/** Body compressor for types 2, 4 and 5: the body gzipped. */
public final class GzipZipEncoder extends ZipEncoder {
    @Override
    protected byte[] encode(byte[] body) throws GzipEncodingException {
        return GzipUtils.compress(body);
    }
}
