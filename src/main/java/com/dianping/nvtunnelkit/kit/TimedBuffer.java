/*
 * Pairs a ByteBuffer with the System.nanoTime reading taken when the holder is constructed. The
 * buffer can be replaced later without changing that time.
 */
package com.dianping.nvtunnelkit.kit;

import java.nio.ByteBuffer;

public final class TimedBuffer {

    /**
     * A nanoTime value only has meaning as a difference from another reading in the same JVM.
     */
    public final long createdNanos = System.nanoTime();
    public ByteBuffer buffer;

    public final void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public final ByteBuffer getBuffer() {
        return buffer;
    }

    public final long getCreatedNanos() {
        return createdNanos;
    }
}
