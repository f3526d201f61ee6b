/*
 * Tests the resource loader's monitors. The first test resets LoaderManager's static config by
 * reflection and ForegroundMonitor's activity count, then inits the loader and drives activities
 * through Robolectric. It checks that the foreground listener sees fg, bg, fg and that
 * PushLauncher's flags are set. The other two tests set a FaultMonitorConfig in the static
 * LoadConfig2.faultMonitorConfig, feed results to a monitor, and call settle() before reading
 * isDegraded. They put the config back to null in finally, so later tests see no config.
 */
package com.meituan.met.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alipay.sdk.m.util.b_2;
import com.meituan.met.mercury.load.core.ForegroundMonitor;
import com.meituan.met.mercury.load.core.LoadConfig2;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.met.mercury.load.fault.FaultMonitor;
import com.meituan.met.mercury.load.fault.FaultMonitorConfig;
import com.meituan.met.mercury.load.fault.FaultMonitorRegistry;
import com.meituan.met.mercury.push.PushLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The resource loader's foreground monitor, push relaunch and fault monitor. */
@RunWith(RobolectricTestRunner.class)
public class LoaderMonitorsTest {

    /** After the loader's init, the app's first started activity is foreground and the last stop background. */
    @Test
    public void loaderInitWatchesForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the loader keeps the first init of the JVM; an earlier test's init was on another application
        java.lang.reflect.Field initConfig = LoaderManager.class.getDeclaredField("config");
        initConfig.setAccessible(true);
        initConfig.set(null, null);
        // The count starts from zero here regardless of activities left by earlier tests, so the
        // first started activity is a move to the foreground.
        ForegroundMonitor.getInstance().activityCount = 0;
        LoaderManager.init(app, new LoaderConfig() {
            @Override
            public String getUuid() {
                return "u";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getChannel() {
                return "test";
            }

            @Override
            public int getMobileAppId() {
                return 1;
            }
        });
        final List<String> events = new ArrayList<>();
        // The listener is added after init, and each move between foreground and background is
        // recorded in order.
        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                events.add("fg");
            }

            @Override
            public void onBackground() {
                events.add("bg");
            }
        });
        // Started before any activity, so it sees the transitions that follow.
        PushLauncher.start("retail_v");

        // setup() takes the activity to resumed: one started activity gives "fg".
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(b_2.i);
        assertEquals(Activity.class.getName(), b_2.g_3);
        // Stopping the only activity brings the count back to zero and gives "bg".
        first.pause().stop();
        assertTrue(b_2.i);
        assertEquals("background", b_2.g_3);
        // A new activity gives "fg" again, which completes fg, bg, fg.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[fg, bg, fg]", events.toString());
        // The push refresh armed itself for the return to the foreground.
        assertTrue(PushLauncher.started.get());
        assertTrue(PushLauncher.inBackground.get());
    }

    /**
     * Waits up to 5 s for an empty task on the monitor's worker, so the recordResult work queued
     * before it has been handled. A longer wait throws TimeoutException and fails the test.
     */
    private static void settle() throws Exception {
        FaultMonitor.worker.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
    }

    /** Consecutive failures over the rate mark a business degraded; the next success recovers it. */
    @Test
    public void faultMonitorDegradesAndRecovers() throws Exception {
        // Window 60 s, at least 3 requests, failure rate 0.5 and 2 consecutive failures; the
        // traces below use these numbers.
        FaultMonitorConfig config = new FaultMonitorConfig();
        config.enable = true;
        config.windowSeconds = 60;
        config.minRequestCount = 3;
        config.failRateThreshold = 0.5;
        config.consecutiveFailThreshold = 2;
        LoadConfig2.faultMonitorConfig = config;
        try {
            FaultMonitor monitor = FaultMonitorRegistry.getInstance().getOrCreate("msc", "meta");
            // The same business and name give back the same monitor object.
            assertSame(monitor, FaultMonitorRegistry.getInstance().getOrCreate("msc", "meta"));
            monitor.recordResult(true, 200);
            monitor.recordResult(false, 502);
            settle();
            // Trace: 2 requests are below the minimum of 3, and there is only 1 consecutive
            // failure, so the monitor is not degraded.
            assertFalse(monitor.isDegraded());
            // A 5xx counts as a failure even when the call itself succeeded.
            monitor.recordResult(true, 503);
            settle();
            // Trace: 3 requests with 2 failures (rate 2/3 ≥ 0.5) and 2 consecutive failures, so
            // the monitor is degraded.
            assertTrue(monitor.isDegraded());
            // One success is enough for the monitor to recover.
            monitor.recordResult(true, 200);
            settle();
            assertFalse(monitor.isDegraded());
        } finally {
            LoadConfig2.faultMonitorConfig = null;
        }
    }

    /** Failures while the device has no network at all are not the server's: nothing is degraded. */
    @Test
    public void failuresWhileOfflineDegradeNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives LoaderManager this test's application as its static context; that application's
        // ConnectivityManager is then left with no active network.
        java.lang.reflect.Field loaderContext = LoaderManager.class.getDeclaredField("context");
        loaderContext.setAccessible(true);
        loaderContext.set(null, app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FaultMonitorConfig config = new FaultMonitorConfig();
        config.enable = true;
        config.windowSeconds = 60;
        config.minRequestCount = 3;
        config.failRateThreshold = 0.5;
        config.consecutiveFailThreshold = 2;
        LoadConfig2.faultMonitorConfig = config;
        try {
            FaultMonitor monitor = FaultMonitorRegistry.getInstance().getOrCreate("msc", "offline");
            // Three failures with code 0 would pass every threshold by count alone, with 100%
            // failures and 3 in a row, yet the monitor stays undegraded because the device is
            // offline.
            monitor.recordResult(false, 0);
            monitor.recordResult(false, 0);
            monitor.recordResult(false, 0);
            settle();
            assertFalse(monitor.isDegraded());
        } finally {
            LoadConfig2.faultMonitorConfig = null;
        }
    }
}
