/*
 * Holds send limits: capacity, window size, retry count and timeout. Each starts from
 * PikeCoreConfig's value when the window is built, and the setters silently ignore values out of
 * range.
 */
package com.dianping.sdk.pike.message;

import com.dianping.sdk.pike.PikeCoreConfig;

public final class SendWindow {
    public int capacity = PikeCoreConfig.sendWindowCapacity;
    public int windowSize = PikeCoreConfig.sendWindowSize;
    public int maxRetry = PikeCoreConfig.sendMaxRetry;
    public long timeoutMillis = PikeCoreConfig.sendTimeoutMillis;

    public SendWindow() {
    }

    public final int getAvailable() {
        // Room left in the window; for example, capacity 10 and window size 4 leave 6.
        return capacity - windowSize;
    }

    public final int getMaxRetry() {
        return maxRetry;
    }

    public final long getTimeoutMillis() {
        return timeoutMillis;
    }

    public final int getWindowSize() {
        return windowSize;
    }

    public final void setMaxRetry(int maxRetry) {
        // Negative values are ignored; zero is accepted and allows no retries.
        if (maxRetry >= 0) {
            this.maxRetry = maxRetry;
        }
    }

    public final void setTimeoutMillis(long timeoutMillis) {
        // Zero and negative timeouts are ignored, keeping the previous value.
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public final void setWindowSize(int windowSize) {
        if (windowSize > 0) {
            // Clamped to capacity: with capacity 10, setWindowSize(15) stores 10 and getAvailable
            // returns 0. Zero or negative values are ignored.
            this.windowSize = windowSize >= capacity ? capacity : windowSize;
        }
    }
}
