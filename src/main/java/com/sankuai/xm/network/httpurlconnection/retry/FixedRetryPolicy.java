/*
 * Uses the same stepping as ArrayRetryPolicy, but over a built-in schedule of 500, 1000 and 1500.
 */
package com.sankuai.xm.network.httpurlconnection.retry;

public final class FixedRetryPolicy implements RetryPolicy {

    public int index = 0;
    public long[] delays = new long[]{500, 1000, 1500};

    @Override
    public final boolean advance() {
        // Starting from index 0, advance returns true twice (at 1 and 2) and then false at 3.
        index++;
        return index < delays.length;
    }

    @Override
    public final int getRetryCount() {
        return 3;
    }

    @Override
    public final void setIndex(final int index) {
        this.index = index < 0 ? this.index : index;
    }

    @Override
    public final long getDelay() {
        return delays[index];
    }
}
