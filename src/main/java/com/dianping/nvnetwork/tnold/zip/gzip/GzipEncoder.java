package com.dianping.nvnetwork.tnold.zip.gzip;

import com.dianping.nvnetwork.tnold.zip.Encoder;

/** Body decompressor for types 2, 4 and 5: gunzips the body. */
public final class GzipEncoder extends Encoder {
    @Override
    public byte[] decompress(byte[] data) throws GzipEncodingException {
        return GzipUtils.decompress(data);
    }
}
