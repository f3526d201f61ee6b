package com.dianping.nvnetwork.tnold.zip.old;

import com.dianping.nvnetwork.tnold.zip.Encoder;

/** Body decompressor for the plain types: the body came as it is. */
public final class OldEncoder extends Encoder {
    @Override
    public byte[] decompress(byte[] data) {
        return data == null ? new byte[0] : data;
    }
}
