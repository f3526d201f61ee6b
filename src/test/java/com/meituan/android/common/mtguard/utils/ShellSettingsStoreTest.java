/*
 * Exercises the verification lifecycle of ShellSettingsStore. setVerifyConfig holds the app's
 * settings, and each startVerify creates a new running DefaultVerifyConfig and stops the one
 * before it. getVerifyConfig exposes the values in effect, and clear stops the current config and
 * leaves a timeout of 0.
 */
package com.meituan.android.common.mtguard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.meituan.android.yoda.YodaVerifyConfig;
import com.meituan.android.yoda.config.verify.DefaultVerifyConfig;
import com.meituan.android.yoda.config.verify.VerifyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellSettingsStoreTest {

    @Test
    public void aVerificationRunsWithTheAppSettingsUntilStopped() {
        ShellSettingsStore.setVerifyConfig(YodaVerifyConfig.create().setNeedSms(true).setTimeout(30).setRetryCount(2));
        // A null caller config means the app settings apply as given: SMS on, timeout 30, retry
        // count 2.
        ShellSettingsStore.startVerify(null);
        DefaultVerifyConfig first = ShellSettingsStore.verifyConfig;
        VerifyConfig running = ShellSettingsStore.getVerifyConfig();
        assertTrue(running.isNeedSms());
        assertEquals(30, running.getTimeout());
        assertEquals(2, running.getRetryCount());
        assertTrue(first.running);

        // A new verification stops the one before; the caller's values win over the app's.
        VerifyConfig mine = new VerifyConfig();
        mine.timeout = 5;
        // The caller sets only timeout 5. The result has timeout 5 and SMS off, so fields the
        // caller leaves unset are not filled from the app's needSms true.
        ShellSettingsStore.startVerify(mine);
        assertFalse(first.running);
        assertNotSame(first, ShellSettingsStore.verifyConfig);
        assertEquals(5, ShellSettingsStore.getVerifyConfig().getTimeout());
        assertFalse(ShellSettingsStore.getVerifyConfig().isNeedSms());

        DefaultVerifyConfig second = ShellSettingsStore.verifyConfig;
        // After clear, getVerifyConfig still returns a config whose timeout reads 0, so callers
        // get no null here.
        ShellSettingsStore.clear();
        assertFalse(second.running);
        assertEquals(0, ShellSettingsStore.getVerifyConfig().getTimeout());
    }
}
