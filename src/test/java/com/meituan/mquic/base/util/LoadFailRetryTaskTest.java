/*
 * Tests the failure path of LoadRetryScheduler.scheduleRetry for the "mquic" load with base status
 * 10. A retry that fails again must report the base plus its attempt number. The callback may run
 * on another thread, so results go through a blocking queue.
 */
package com.meituan.mquic.base.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadFailRetryTaskTest {

    /** A failed load is retried about 5 s later; a retry that fails again reports base plus the attempt number. */
    @Test
    public void failedRetryReportsItsAttempt() throws Exception {
        final BlockingQueue<Integer> failures = new LinkedBlockingQueue<>();
        // retryCount is static and shared, so the expected value is taken relative to its current
        // value. For example, with before = 2 the failure must report 10 + 2 + 1 = 13.
        int before = LoadRetryScheduler.retryCount.get();
        LoadRetryScheduler.scheduleRetry("mquic", new LoadRetryScheduler.RetryCallback() {
            @Override
            public void onSuccess(int status) {
                // A success is stored negated, so a positive status can never match the expected
                // failure value.
                failures.add(-status);
            }

            @Override
            public void onFailure(int status) {
                failures.add(status);
            }
        }, 10);
        // poll waits up to 10 s, longer than the retry delay; on a timeout it returns null and the
        // assertion fails.
        assertEquals(Integer.valueOf(10 + before + 1), failures.poll(10, TimeUnit.SECONDS));
    }
}
