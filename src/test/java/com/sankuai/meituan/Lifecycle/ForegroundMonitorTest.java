/*
 * Checks ForegroundMonitor as LifecycleCallbackInitTask registers it on the application. The
 * monitor reports foreground when the first activity starts and background once every started
 * activity has stopped, and it records the name of the last resumed activity. Its instance and
 * current name are static, so tearDown unregisters the monitor and clears both.
 */
package com.sankuai.meituan.Lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.meituan.retail.elephant.launchtask.main.ui.LifecycleCallbackInitTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The singleton is registered on the shared application. Unregistering it and nulling both
     * statics keeps this test's listener and activity name out of later tests.
     */
    @After
    public void tearDown() {
        app.unregisterActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
        ForegroundMonitor.instance = null;
        ForegroundMonitor.currentActivityName = null;
    }

    /**
     * Registered by the application's lifecycle task, the monitor tells its listeners when the
     * first activity starts (foreground) and when the last started one stops (background), and
     * keeps the name of the activity resumed last.
     */
    @Test
    public void startedActivitiesDriveForegroundAndBackground() {
        // Registers the monitor the way application start does, before any activity runs.
        new LifecycleCallbackInitTask().init(app);
        List<String> events = new ArrayList<>();
        ForegroundMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        // setup starts and resumes each page, so two activities are started at once.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Both pages are plain Activity, so this only proves that the resumed page's name was
        // recorded.
        assertEquals(Activity.class.getName(), ForegroundMonitor.currentActivityName);
        first.pause().stop();
        // One activity is still started after the first stops, so only foreground has been heard.
        assertEquals(1, events.size());
        second.pause().stop();
        assertEquals("[foreground, background]", events.toString());
    }
}
