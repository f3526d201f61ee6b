/*
 * Tests the launch defender's safe mode. crashedLaunch writes the defender's SharedPreferences as
 * though three launches had already failed with a crash, marks the app as foreground, and inits
 * and starts LaunchDefender with a MallMetricsDefender. The tests then check the degraded state
 * and report, the redirect of the launcher activity to SafeModeActivity, the update download
 * started from that screen, and the freeze records. reset restores the uncaught exception handler
 * and clears the static LaunchDefender instance, background state and ArbiterHook fields, so each
 * test starts from scratch.
 */
package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.retail.common.android.utils.MallMetricsDefender;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {
    /**
     * JUnit creates a new instance for each test, so this captures the handler in place before
     * that test ran.
     */
    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void reset() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
        LaunchDefender.instance = null;
        MetricsUtils.backgroundState = Integer.MAX_VALUE;
        ArbiterHook.instrumentations.clear();
        ArbiterHook.hook = null;
        ArbiterHook.original = null;
    }

    /** The fourth crashed launch of a day: the launch defender that RetailApplication starts. */
    private Application crashedLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        // A count of 3 with the last exception 1 ms before now makes this start the next failed
        // launch within the day. Safe mode and the defender itself are both enabled.
        app.getSharedPreferences("sp_lch_defend_global_unique_v1", 0).edit()
                .putInt("first_start", 0).putInt("enable", 1).putInt("enable_safe_mode", 1)
                .putInt("launch_stat", 1).putString("reason", "crash").putInt("launch_exp_count", 3)
                .putLong("lch_last_exp_time", System.currentTimeMillis() - 1).putInt("timeout", 10)
                .putString("last_app_version", "7.33.0").commit();
        // launched from the launcher: the app's task is in the foreground
        MetricsUtils.backgroundState = 0;
        // init must come before start, which acts on the state read from these preferences.
        LaunchDefender.getInstance().init(app, new MallMetricsDefender(app));
        LaunchDefender.getInstance().start();
        return app;
    }

    @Test
    public void repeatedCrashedLaunchesOpenSafeModeInsteadOfTheNextScreen() throws Exception {
        Application app;
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            app = crashedLaunch();
            assertTrue(LaunchDefender.getInstance().isDegraded());
            // Waits up to 15 s for a /launch upload containing "secureMode".
            assertNotNull(collector.await("/launch", "secureMode", 15000));
        } finally {
            // Runs even when the collector fails, so no report URL points at a closed server
            // afterwards.
            for (String setting : new String[]{"babel.report.url", "crashreporter.report.url", "cat.report.url", "metricx.upload.url", "launch.report.url"}) {
                System.clearProperty(setting);
            }
        }
        // The activity is created through the instrumentation, as the system would create it.
        // Asking for the launcher's next screen by name is expected to give back a
        // SafeModeActivity.
        Activity next = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
                .newActivity(app.getClassLoader(), "com.meituan.retail.android.newhome.newmain.ActivityLauncher", new Intent());
        assertTrue(next.getClass().getName(), next instanceof SafeModeActivity);

        SafeModeActivity screen = Robolectric.buildActivity(SafeModeActivity.class).setup().get();
        assertEquals("The app failed to start several times in a row.", ((TextView) screen.findViewById(R.id.safe_mode_text)).getText().toString());
        // the redirected page's resume does not end safe mode
        assertTrue(LaunchDefender.getInstance().isDegraded());
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheSafeModeScreen() throws Exception {
        crashedLaunch();
        // Waits up to 10 s for the config's own fetch to finish before overwriting it, so a fetch
        // that finishes later cannot replace the test's value.
        SafeModeConfig config = (SafeModeConfig) LaunchDefender.getInstance().getEnvironment().getSafeModeConfig();
        for (long until = System.currentTimeMillis() + 10000; config.config == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(50);
        }
        // the safe-mode config, as the config server answers it, names a newer version
        config.config = new JSONObject("{\"appVersion\":\"8.0.0\",\"apkUrl\":\"https://shop.example/app-8.0.0.apk\"}");
        SafeModeActivity screen = Robolectric.buildActivity(SafeModeActivity.class).setup().get();
        // decideRoute reads the config just set, the looper runs what it posted, and the restart
        // button then starts the download whose id the screen keeps.
        SafeModeActivity.decideRoute(screen);
        shadowOf(Looper.getMainLooper()).idle();
        screen.restartButton.performClick();

        DownloadManager downloads = screen.getSystemService(DownloadManager.class);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(screen.downloadId));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // 250 of 1000 bytes should show as "25%" once 500 ms of main-looper time has passed.
        request.setTotalSize(1000);
        request.setBytesSoFar(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("25%", screen.downloadPercent.getText().toString());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the screen's own download id, which leads to the
        // install.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, screen.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.installTriggered);
    }

    @Test
    public void aStalledMainThreadIsRecordedAsAFreeze() throws Exception {
        Application app = crashedLaunch();
        // crashedLaunch is expected to have started the freeze monitor.
        assertTrue(FreezeMonitor.started);
        SharedPreferences prefs = app.getSharedPreferences("sp_lch_defend_global_unique_v1", 0);
        // the clock moves on in 2 s steps while the main looper never runs its tick
        for (int i = 0; i < 8 && prefs.getInt("is_freeze", 0) != 1; i++) {
            // The real sleep lets the monitor's thread run, and the shadow clock moves 2 s per
            // round. There are at most 8 rounds (16 s), and the loop stops early once is_freeze is
            // 1.
            Thread.sleep(2000);
            ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        }
        assertEquals(1, prefs.getInt("is_freeze", 0));
    }

    @Test
    public void withoutHeartbeatsTheMainThreadIsMarkedFrozenUntilTheyResume() throws Exception {
        crashedLaunch();
        SharedPreferences prefs = SafetyCushion.getInstance().getPrefs();
        // as SafetyCushion does once it has kept a main-thread exception from ending the app
        WatchdogState.startWatchdog();
        // Waits up to 15 s of real time for the watchdog to set sc_freeze while the main looper is
        // not run.
        long until = System.currentTimeMillis() + 15000;
        while (!prefs.getBoolean("sc_freeze", false) && System.currentTimeMillis() < until) {
            Thread.sleep(200);
        }
        assertTrue(prefs.getBoolean("sc_freeze", false));
        // Running the main looper for 1 s lets heartbeats through, and the flag is then expected
        // to clear within 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until = System.currentTimeMillis() + 4000;
        while (prefs.getBoolean("sc_freeze", false) && System.currentTimeMillis() < until) {
            Thread.sleep(200);
        }
        assertFalse(prefs.getBoolean("sc_freeze", false));
        // the detector ends when interrupted; it is not left running into other tests
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The detector thread is found by name, because the test holds no reference to it.
            if ("WatchdogFreezeDetector".equals(thread.getName())) {
                thread.interrupt();
            }
        }
        // The flag is cleared so that a later startWatchdog is not treated as already started.
        WatchdogState.watchdogStarted = false;
    }
}
