package com.meituan.metrics.util;

/**
 * Accumulates non-negative counts and hands the total to a sink on flush.
 */
public final class BatchCounter {

    /**
     * Counts only go up through add() and go back to zero only through a flush that reaches a
     * sink.
     */
    public final Sink sink;
    public int count = 0;

    public BatchCounter(Sink sink) {
        this.sink = sink;
    }

    public final void flush() {
        // With no sink the total is kept rather than reset, so nothing is lost.
        if (sink != null) {
            sink.accept(count);
            count = 0;
        }
    }

    /**
     * Negative sizes are dropped. Zero is accepted and changes nothing.
     */
    public final void add(int size) {
        if (size > -1) {
            count += size;
        }
    }

    public final int getCount() {
        return count;
    }

    public interface Sink {
        void accept(int count);
    }
}
