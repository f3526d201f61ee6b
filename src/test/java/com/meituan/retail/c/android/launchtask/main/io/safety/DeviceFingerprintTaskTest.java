/*
 * Runs DeviceFingerprintTask with Logger2's debug output on and expects a retail_mt_guard log
 * entry that starts with the onFailed message for error code -1. The logs are read as soon as init
 * returns, so the entry must be written by then.
 */
package com.meituan.retail.c.android.launchtask.main.io.safety;

import static org.junit.Assert.assertTrue;

import com.meituan.retail.common.android.utils.Logger2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * DeviceFingerprintTask as the launch runs it: the fingerprint request's outcome reaches the
 * app's guard log.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintTaskTest {

    @After
    public void quietLog() {
        // debugEnabled is static, so it is switched off after each test whatever the outcome.
        Logger2.debugEnabled = false;
    }

    @Test
    public void theFingerprintOutcomeIsLoggedUnderTheGuardTag() {
        Logger2.debugEnabled = true;
        ShadowLog.clear();
        new DeviceFingerprintTask().init(RuntimeEnvironment.getApplication());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("retail_mt_guard")) {
            logged |= item.msg.startsWith("RetailDfpIdCallback#onFailed errorCode:-1");
        }
        assertTrue(logged);
    }
}
