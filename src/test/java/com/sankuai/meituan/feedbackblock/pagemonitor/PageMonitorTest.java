/*
 * monitorEvents() builds a fresh PageMonitor whose listener appends "enter <id>" and "exit <id>"
 * strings and ignores updates and pre-exits. The tests then drive either an activity's lifecycle
 * or the fragment dispatcher and read the list; page ids here are class names. The list is read
 * right after each step without idling the looper, so the callbacks have to arrive during that
 * step.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageExitInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageMonitorTest {

    /**
     * Passed to the dispatcher as the fragment; its class name is the page id the fragment test
     * expects.
     */
    public static class TabPage {
    }

    /** A page monitor whose page events are written into the returned list. */
    private static List<String> monitorEvents() {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextHolder.INSTANCE.init(app);
        if (AppContextHolder.INSTANCE.getContext() != app) {
            // an earlier test of this JVM set the monitors up with its own Application
            app.registerActivityLifecycleCallbacks(PageTraceHelper.getInstance());
        }
        List<String> events = new ArrayList<>();
        PageMonitor monitor = new PageMonitor();
        monitor.addListener(new PageListener2() {
            @Override
            public void onPageEnter(@NonNull PageEnterInfo info) {
                events.add("enter " + info.getPage().getPageId());
            }

            @Override
            public void onPageEnterUpdated(@NonNull PageEnterInfo info) {
            }

            @Override
            public void onPagePreExit(@NonNull Page page) {
            }

            @Override
            public void onPageExit(@NonNull PageExitInfo info) {
                events.add("exit " + info.page.getPageId());
            }
        });
        return events;
    }

    @Test
    public void activityPagesEnterAndExit() {
        List<String> events = monitorEvents();
        // setup() runs create through resume, which must produce the enter.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        String page = Activity.class.getName();
        // The check uses contains, so earlier entries do not matter, and the failure message
        // prints the whole list.
        assertTrue(events.toString(), events.contains("enter " + page));

        first.pause().stop().destroy();
        // After destroy, the newest entry must be the exit of the same activity class.
        assertEquals("exit " + page, events.get(events.size() - 1));
    }

    /**
     * Fragment pages come through the fragment dispatcher of the ServiceLoader table
     * (IMetricsFragmentLifecycleDispatcher/"metrics_fragment_lifecycle_dispatcher"): switching to
     * a fragment enters it, switching away exits it.
     */
    @Test
    public void fragmentPagesEnterAndExitThroughTheDispatcher() {
        List<String> events = monitorEvents();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MetricsFragmentLifecycleDispatcherImpl dispatcher = MetricsFragmentLifecycleDispatcherImpl.getInstance();
        String page = TabPage.class.getName();

        TabPage tab = new TabPage();
        // Switching to tab enters a page named after its class, and no exit for it may be recorded
        // yet.
        dispatcher.dispatchSwitchingToFragment(activity, tab);
        assertTrue(events.toString(), events.contains("enter " + page));
        assertFalse(events.toString(), events.contains("exit " + page));
        // Passing null switches away from tab, which must exit its page.
        dispatcher.dispatchSwitchingToFragment(activity, null);
        assertTrue(events.toString(), events.contains("exit " + page));
    }
}
