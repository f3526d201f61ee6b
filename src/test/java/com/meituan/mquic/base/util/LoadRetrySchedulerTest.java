/*
 * Registers an init listener while the QUIC library can be neither found nor downloaded. Exactly
 * one failure with status 3 must be heard, and no success.
 */
package com.meituan.mquic.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadRetrySchedulerTest {

    /** The QUIC library is neither on the device nor downloadable: the listener hears code 3. */
    @Test
    public void missingLibraryThatCannotBeDownloadedReportsDownloadFailure() {
        final List<Integer> successes = new ArrayList<>();
        final List<Integer> failures = new ArrayList<>();
        // The assertions follow with no wait, so the test expects registerInitListener to invoke
        // the callback before it returns.
        LoadRetryScheduler.registerInitListener(new LoadRetryScheduler.RetryCallback() {
            @Override
            public void onSuccess(int status) {
                successes.add(status);
            }

            @Override
            public void onFailure(int status) {
                failures.add(status);
            }
        });
        assertTrue(successes.isEmpty());
        assertEquals(Collections.singletonList(3), failures);
    }
}
