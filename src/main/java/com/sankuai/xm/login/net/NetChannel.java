package com.sankuai.xm.login.net;

import com.sankuai.xm.login.net.mempool.base.BufferChannel;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The IM link's network channel. */
public final class NetChannel {

    private NetChannel() {
    }

    /** Moves bytes between the link and a page's buffer; each call answers how many bytes moved. */
    public interface BufferIoHandler extends BufferChannel<ByteBuffer> {
        int readFrom(ByteBuffer buffer) throws IOException;

        int writeTo(ByteBuffer buffer) throws IOException;
    }
}
