/*
 * Checks CrashReportLimiter through its CrashCallback interface. shouldReport lets five Java
 * crashes through and refuses the sixth, and native crashes keep a count of their own. After
 * resetJavaCrashCount, Java crashes are let through again.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.crashreporter.crash.CrashCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportLimiterTest {

    @Test
    public void fiveReportsOfEachKindPerDay() {
        Context context = ApplicationProvider.getApplicationContext();
        // The second argument of shouldReport is true for a Java crash and false for a native one.
        CrashCallback limiter = new CrashReportLimiter(context);
        for (int i = 0; i < 5; i++) {
            assertTrue("java crash " + i, limiter.shouldReport("trace", true));
        }
        assertFalse(limiter.shouldReport("trace", true));
        // The count is still 5 after the refused sixth call, so a refusal is not counted.
        assertEquals(5, CrashReportLimiter.getJavaCrashCount(context));
        // Native crashes have their own count.
        assertTrue(limiter.shouldReport("trace", false));

        CrashReportLimiter.resetJavaCrashCount(context);
        assertTrue(limiter.shouldReport("trace", true));
    }
}
