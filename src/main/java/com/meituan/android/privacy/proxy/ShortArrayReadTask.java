/*
 * Action that reads up to length shorts into buffer from the source's stream, starting at index
 * zero because the constructor fixes offset at 0.
 */
package com.meituan.android.privacy.proxy;

public final class ShortArrayReadTask implements ApiInvoker.Action {
    public final short[] buffer;
    public final int length;
    public final int offset;
    public final ReadSource source;

    @Override
    public final Object call() {
        return this.source.stream.read(this.buffer, this.offset, this.length);
    }

    public ShortArrayReadTask(ReadSource readSource, short[] buffer, int i) {
        this.source = readSource;
        this.buffer = buffer;
        this.offset = 0;
        this.length = i;
    }
}
