package com.dianping.nvtunnelkit.core;

/**
 * Bytes per second over the last whole second: add() counts into the current second, get()
 * answers the count of the previous second (or of the current one when nothing older is known).
 */
public final class RateCounter {
    private long currentSecond = -1;
    private int currentCount;
    private int lastCount;
    private long total;

    /** What the counter held at one moment. */
    public static final class Snapshot {
        public final int rate;
        public final long total;
        public final long time;

        Snapshot(int rate, long total, long time) {
            this.rate = rate;
            this.total = total;
            this.time = time;
        }
    }

    private void roll(long now) {
        long second = now / 1000L;
        if (second != currentSecond) {
            lastCount = second == currentSecond + 1 ? currentCount : 0;
            currentCount = 0;
            currentSecond = second;
        }
    }

    public synchronized void add(int bytes) {
        roll(System.currentTimeMillis());
        currentCount += bytes;
        total += bytes;
    }

    public synchronized int get() {
        roll(System.currentTimeMillis());
        return Math.max(lastCount, currentCount);
    }

    public synchronized Snapshot snapshot() {
        long now = System.currentTimeMillis();
        roll(now);
        return new Snapshot(Math.max(lastCount, currentCount), total, now);
    }
}
