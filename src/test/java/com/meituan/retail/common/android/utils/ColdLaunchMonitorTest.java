/*
 * Tests ColdLaunchMonitor wired as the app wires it. Before each test, the activity tracker is
 * registered through LifecycleCallbackInitTask, recorded launch steps are cleared and the
 * app-switch monitor is registered; after each test, all of this is undone. The tests advance
 * Robolectric's main-looper clock to run the 15 s timeout and compare only step names that start
 * with "Launch_". They cover background before the timeout, the timeout before background, and a
 * warm start listening again.
 */
package com.meituan.retail.common.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.elephant.launchtask.main.ui.LifecycleCallbackInitTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The cold-launch monitor as the program joins it: the Application registers it, the home screen
 * starts its 15 s timeout, and the activity tracker tells it when the app goes to background.
 */
@RunWith(RobolectricTestRunner.class)
public class ColdLaunchMonitorTest {
    private Application app;
    private ColdLaunchMonitor monitor;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // Registers the lifecycle callbacks with the application, so stopping the activity is seen
        // as going to background; reset unregisters the tracker.
        new LifecycleCallbackInitTask().init(app);
        // stepTimes lives on a shared instance; clearing it keeps steps from earlier tests out of
        // the comparison.
        LaunchMonitor.InstanceHolder.instance.stepTimes.clear();
        monitor = ColdLaunchMonitor.getInstance();
        // as RetailApplication.onApplicationCreate does in the main process
        monitor.registerAppSwitchMonitor();
    }

    @After
    public void reset() {
        monitor.unregisterMonitors();
        // The monitor is a singleton, so its background flag is put back by hand.
        monitor.background = false;
        ColdLaunchMonitor.resetActivityCount();
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        LaunchMonitor.InstanceHolder.instance.stepTimes.clear();
    }

    @Test
    public void goingToBackgroundReportsOnceAndCancelsTheTimeout() {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        // Starts the 15 s timeout on the main looper after home is up.
        monitor.startLaunchTimeout();
        // Stopping the only started activity makes the tracker report background.
        home.pause().stop();
        assertTrue(monitor.isBackground());
        assertTrue(LaunchMonitor.reportParams.containsKey("show_splash"));
        // Advancing 16 s passes the 15 s mark; only EnterBackground being recorded shows the
        // timeout was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(List.of("Launch_EnterBackground"), launchSteps());
        home.destroy();
    }

    @Test
    public void theTimeoutReportsWhenTheAppStaysInFrontAndTheLaterBackgroundDoesNot() {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        monitor.startLaunchTimeout();
        // At 14 s nothing has fired; 2 s more makes 16 s, and the timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(List.of(), launchSteps());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After timing out, the monitor counts itself as background, so the later stop adds no
        // EnterBackground step.
        assertTrue(monitor.isBackground());
        home.pause().stop().destroy();
        assertEquals(List.of("Launch_Timeout15"), launchSteps());
    }

    @Test
    public void aWarmStartOfTheHomeScreenListensForTheNextBackgroundAgain() {
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        monitor.startLaunchTimeout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // the home screen's second start in this process, as MallMSCActivity.onCreate checks it
        ColdLaunchMonitor.incrementActivityCount();
        assertTrue(ColdLaunchMonitor.isColdLaunch());
        ColdLaunchMonitor.incrementActivityCount();
        assertFalse(ColdLaunchMonitor.isColdLaunch());
        // Clearing background lets the next stop report again, so the steps end with Timeout15 and
        // then EnterBackground.
        monitor.resetForWarmStart();
        assertFalse(monitor.isBackground());
        home.pause().stop().destroy();
        assertEquals(List.of("Launch_Timeout15", "Launch_EnterBackground"), launchSteps());
    }

    /**
     * Keeps, in recorded order, only the step names that start with "Launch_".
     */
    private static List<String> launchSteps() {
        List<String> steps = new ArrayList<>();
        for (Pair<String, Long> step : LaunchMonitor.InstanceHolder.instance.stepTimes) {
            if (step.first.startsWith("Launch_")) {
                steps.add(step.first);
            }
        }
        return steps;
    }
}
