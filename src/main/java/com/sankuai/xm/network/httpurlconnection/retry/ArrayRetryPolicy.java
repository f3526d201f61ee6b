/*
 * Steps through a caller-supplied array of retry delays, one entry per attempt. advance moves to
 * the next entry and reports whether one is left.
 */
package com.sankuai.xm.network.httpurlconnection.retry;

public final class ArrayRetryPolicy implements RetryPolicy {

    public int index = 0;
    public long[] delays;

    public ArrayRetryPolicy(long[] delays) {
        this.delays = delays;
    }

    @Override
    public final boolean advance() {
        index++;
        return index < getRetryCount();
    }

    @Override
    public final int getRetryCount() {
        return delays.length;
    }

    @Override
    public final void setIndex(final int index) {
        // A negative index is ignored and the current position is kept.
        this.index = index < 0 ? this.index : index;
    }

    @Override
    public final long getDelay() {
        // The index must be below delays.length, so after advance has returned false this call
        // throws.
        return delays[index];
    }
}
