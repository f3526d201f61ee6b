package com.dianping.nvnetwork.tnold.zip.old;

import com.dianping.nvnetwork.tnold.zip.ZipEncoder;

/** Body compressor for the plain types: the body goes as it is. */
public final class OldZipEncoder extends ZipEncoder {
    @Override
    protected byte[] encode(byte[] body) {
        return body;
    }
}
