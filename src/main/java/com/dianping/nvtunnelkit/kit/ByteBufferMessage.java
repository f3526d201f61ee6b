/*
 * Wraps a ByteBuffer as a Copyable message for the channel chain. copyFrom shares the other
 * message's buffer reference instead of copying bytes, and leaves `consumed` unchanged.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.core.Copyable;

import java.nio.ByteBuffer;

public class ByteBufferMessage implements Copyable<ByteBufferMessage> {

    public ByteBuffer buffer;

    public boolean consumed = false;

    public ByteBufferMessage(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static ByteBufferMessage wrap(ByteBuffer buffer) {
        return new ByteBufferMessage(buffer);
    }

    @Override
    public void copyFrom(ByteBufferMessage message) {
        this.buffer = message.buffer;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * Reports the backing array's full length, not the bytes remaining, so a 1024-byte heap buffer
     * with 10 bytes left gives 1024; array() throws for buffers without an accessible array, such
     * as direct ones.
     */
    public final int getSize() {
        return this.buffer == null ? 0 : this.buffer.array().length;
    }
}
