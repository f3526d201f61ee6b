/*
 * Runs the crash reporter end to end against a local CollectorServer. The before-hook clears the
 * static CrashReporter instance and ReportManager2's started flag, so init behaves as on a fresh
 * start. The after-hook clears the report URL properties and debug mode. The test leaves a pending
 * crash file before init and expects it at /crash. It then hands ReportManager2 an
 * ApplicationExitInfo and expects that at /crash too.
 */
package com.meituan.crashreporter;

import static org.junit.Assert.assertNotNull;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;

import com.meituan.crashreporter.crash.CrashUploader;
import com.meituan.retail.c.android.launchtask.main.io.metrics.crash.CrashReporterInitializer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import stubs.collector.CollectorServer;

/** The crash reporter as CrashReporterTask starts it: one send at start, then regular rounds. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTasksTest {
    @Before
    public void freshReporter() {
        // Without this, init would find the reporter and the started flag left by an earlier test
        // in the same JVM.
        CrashReporter.instance = null;
        ReportManager2.getInstance().started = false;
    }

    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
        System.clearProperty("launch.report.url");
        CrashReporter.instance = null;
        CrashReporter.debugMode = false;
    }

    @Test
    public void theStartSendsWhatTheLastRunLeftAndRoundsSendNewExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; try-with-resources closes the server even
        // when an assertion fails.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // The file is written before init, so the start-up send finds it as a crash left by
            // the previous run.
            File pending = CrashUploader.getPendingDir(app);
            pending.mkdirs();
            Files.write(new File(pending, "last.json").toPath(),
                    "{\"crashType\":\"java\",\"stackTrace\":\"left-by-the-last-run\"}".getBytes(StandardCharsets.UTF_8));

            // as CrashReporterTask calls it; a signed-in user runs the 5 s rounds
            CrashReporterInitializer.initCrashReporter(app, true, new CrashReporter.DefaultConfig(), null);
            // await waits up to 15000 ms for a /crash upload whose body contains the marker; null
            // means none arrived in time.
            assertNotNull(collector.await("/crash", "left-by-the-last-run", 15000));

            // A foreground crash exit whose description is the marker that the collector is later
            // searched for.
            ApplicationExitInfo exit = ApplicationExitInfoBuilder.newBuilder()
                    .setPid(4242).setReason(ApplicationExitInfo.REASON_CRASH)
                    .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    .setDescription("exit-of-the-last-run").setTimestamp(System.currentTimeMillis()).build();
            // Called directly, so the test does not wait for a timed round.
            ReportManager2.getInstance().reportExitInfo(exit);
            assertNotNull(collector.await("/crash", "exit-of-the-last-run", 15000));
        }
    }
}
