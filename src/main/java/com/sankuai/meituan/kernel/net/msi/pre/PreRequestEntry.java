/*
 * Records when a pre-request was created and how long it may live, and reports whether that time
 * has passed.
 */
package com.sankuai.meituan.kernel.net.msi.pre;

public final class PreRequestEntry {
    public long createdAt = System.currentTimeMillis();
    public long timeoutMillis;

    public PreRequestEntry(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public final boolean isExpired() {
        // The comparison is strict: an entry created at 1000 with timeout 500 is still live at
        // 1500 and expired at 1501.
        return System.currentTimeMillis() - this.createdAt > this.timeoutMillis;
    }
}
