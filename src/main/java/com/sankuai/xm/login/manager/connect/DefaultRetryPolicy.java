/*
 * Computes the wait in milliseconds before the next reconnect from an atomic counter that callers
 * raise with incrementRetryCount and clear with reset. On every call it reads a flag from a
 * singleton to choose between an uncapped Fibonacci schedule and a doubling schedule that gives up
 * after three retries.
 */
package com.sankuai.xm.login.manager.connect;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.xm.base.ActionButtonDialog;

import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultRetryPolicy implements RetryPolicy {
    public AtomicInteger retryCount = new AtomicInteger(0);

    @Override
    public final long getNextRetryDelay() {
        // addAndGet(0) only reads the counter atomically; the delay depends on how many increments
        // happened since the last reset.
        int count = this.retryCount.addAndGet(0);
        DeskDataUtils.logImcoreInfo("DefaultRetryPolicy::getNextRetryDelay:: " + count);
        if (ActionButtonDialog.getInstance().isUnlimitedRetryEnabled()) {
            // Fibonacci backoff in seconds, without a retry limit
            long delay = 0;
            if (count == 0) {
                return 0;
            }
            if (count == 1) {
                return 1000;
            }

            long n1 = 0;
            long n2 = 1;
            // Example: count 5 runs i = 2..5 and gives delay 1, 2, 3, 5, so 5000 ms; count 2 gives
            // 1000 ms, the same as count 1.
            for (int i = 2; i <= count; ++i) {
                delay = n1 + n2;
                n1 = n2;
                n2 = delay;
            }
            return delay * 1000;
        } else if (count > 3) {
            DeskDataUtils.logImcoreError("DefaultRetryPolicy::getNextRetryDelay:: retry_count > " + count);
            // Long.MAX_VALUE serves as the delay once count reaches 4.
            return Long.MAX_VALUE;
        } else {
            // exponential backoff in seconds, at most 3 retries
            if (count == 0) {
                return 0;
            }
            // Counts 1, 2 and 3 give 1000, 2000 and 4000 ms.
            return (long) Math.pow(2, count - 1) * 1000;
        }
    }

    @Override
    public final void reset() {
        this.retryCount.getAndSet(0);
    }

    @Override
    public final int incrementRetryCount() {
        return retryCount.incrementAndGet();
    }
}
