/*
 * Runs the app's MetricsInitTask under Robolectric with a local collector and checks two reports
 * it leads to: a background exit recorded for the previous process, and a response delay for a tap
 * once the cached remote config enables it. Metrics, ResponseDelayDispatcher and CacheManager are
 * shared singletons. The After method therefore nulls or resets them along with the upload-URL
 * properties, so each init starts from scratch.
 */
package com.meituan.metrics.exitinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.metrics.laggy.respond.ResponseDelayDispatcher;
import com.meituan.retail.app.android.launchtask.main.io.metrics.MetricsInitTask;
import com.sankuai.common.utils.ProcessUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import java.time.Duration;


import stubs.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class ExitInfoTaskTest {
    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
        System.clearProperty("launch.report.url");
        // Nulling both instances makes the next init build them again instead of reusing the ones
        // this test created.
        Metrics.instance = null;
        ResponseDelayDispatcher.instance = null;
        // the report counts of today belong to this test's storage
        CacheManager manager = CacheManager.getInstance();
        // CacheManager stays a single instance, so its storage and today's counts are dropped
        // here; otherwise the next test would count against this test's storage.
        manager.storage = null;
        manager.reportCount = 0;
        manager.reportRecords = new java.util.HashMap<String, Integer>();
    }

    @Test
    public void aBackgroundExitOfTheLastRunIsReportedSomeSecondsAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // Seeds one exit record for the current process name, killed for low memory while of
            // cached importance, so the start finds an exit of the last run that happened in the
            // background.
            shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(
                    ApplicationExitInfoBuilder.newBuilder().setProcessName(ProcessUtils.getCurrentProcessName(app))
                            .setPid(4242).setReason(ApplicationExitInfo.REASON_LOW_MEMORY)
                            .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
                            .setDescription("killed-while-in-background").setTimestamp(System.currentTimeMillis()).build());
            // as the launch runs it; the exit's report waits 8 s on the metrics thread
            new MetricsInitTask().init(app);
            // Waits for a babel upload matching the exit's description; 20 s leaves room for the 8
            // s delay plus the upload.
            assertNotNull(collector.await("/babel", "killed-while-in-background", 20000));
        }
    }

    @Test
    public void aTapIsReportedAsAResponseDelayWhenTheRemoteConfigTurnsItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.init(app);
        if (AppContextHolder.INSTANCE.getContext() != app) {
            // an earlier test of this JVM set the monitors up with its own Application
            app.registerActivityLifecycleCallbacks(PageTraceHelper.getInstance());
        }
        // the metrics config the last run cached from Horn: responses on, measured and reported on plain pages
        Horn.init(app);
        // Written before MetricsInitTask runs, because the init reads the cached config at the
        // start.
        CIPStorageCenter.instance(app, "horn", CIPStorageCenter.MODE_MULTI_PROCESS).setString("metrics_config",
                "{\"remoteConfig\":{\"responseConfig\":{\"enable\":true,\"timeout\":3000}},"
                        + "\"responsePages\":[\"android.app.Activity\"],\"reportPages\":[\"android.app.Activity\"]}");
        // Cleared again so the wait below only ends once this init has built a dispatcher.
        ResponseDelayDispatcher.instance = null;
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            new MetricsInitTask().init(app);
            // the start's InitTask reads the config and sets up the dispatcher on a worker thread
            long end = System.currentTimeMillis() + 15000;
            // Polls every 50 ms for up to 15 s, because the dispatcher appears on another thread.
            while (ResponseDelayDispatcher.instance == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // Checks that the dispatcher holds a tracker before the tap is sent.
            assertNotNull(ResponseDelayDispatcher.instance.tracker);
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            long now = SystemClock.uptimeMillis();
            // A lone ACTION_UP at (10, 10), with both down time and event time set to now, goes
            // through the window callback the way a tap would.
            page.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            // Advances the main looper's clock by 100 ms so that work posted after the touch runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            CollectorServer.Upload upload = collector.await("/babel", "metricx.response.duration", 15000);
            assertNotNull(upload);
            // Passing the body as the message shows what was sent if the page name is missing.
            assertTrue(upload.body, upload.body.contains("android.app.Activity"));
        }
    }
}
