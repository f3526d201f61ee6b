/*
 * Checks that an exception reported by hand reaches a local collector as a "catchexception" log
 * with os "android". The default uncaught exception handler is saved first and restored in
 * finally, so whatever handler is in place after init does not outlive the test. The report URL
 * properties are cleared after each test.
 */
package com.meituan.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashReporterTest {
    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
    }

    @Test
    public void reportedExceptionIsUploaded() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // init runs before reportException, so the report has a configured reporter to go
            // through.
            CrashReporter.getInstance().init(context, new CrashReporter.DefaultConfig());
            CrashReporter.reportException(new IllegalStateException("reported-on-purpose"), "checkout");
            // The report's own send runs on the shared metrics executor; a send here makes the
            // upload independent of what earlier tests left queued there.
            ReportManager2.sendReport(ReportManager2.getInstance());

            // Waits up to 15 s for a /crash upload containing the marker, then parses its body as
            // JSON to check the fields.
            CollectorServer.Upload upload = collector.await("/crash", "reported-on-purpose", 15000);
            assertNotNull(upload);
            JSONObject report = new JSONObject(upload.body);
            assertEquals("catchexception", report.getString("logName"));
            assertEquals("android", report.getString("os"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
