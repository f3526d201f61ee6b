/*
 * Each test starts the monitor with custom arrivals and page exits switched on and opens a set-up
 * activity. It then sends one MSI call through TestContainer with a scope, a method name and JSON
 * arguments. Afterwards it reads the container's errorMsg and error, along with the page event the
 * listener keeps for the activity in nativePageEvents. reset() drops the manager and turns the
 * static config flags back off, since the store switches set them at each start.
 */
package com.sankuai.meituan.feedbackblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.msi.TestContainer;
import com.meituan.retail.app.android.launchtask.main.io.metrics.FfpTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A web page's calls of the feedback-block MSI APIs, as its container sends them to the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebFMsiTest {
    @After
    public void reset() {
        FeedbackBlockManager.sInstance = null;
        FeedbackBlockManager.remoteConfig.enableCustomArrive = false;
        FeedbackBlockManager.remoteConfig.notifyPageExit = false;
        FeedbackBlockManager.remoteConfig.supportForKNB = false;
    }

    /** The launch task "ffp" starts the monitor with custom arrivals and page exits switched on; a page opens. */
    private static Activity launchAndOpenPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.init(app);
        if (AppContextHolder.INSTANCE.getContext() != app) {
            // an earlier test of this JVM set the monitors up with its own Application
            app.registerActivityLifecycleCallbacks(PageTraceHelper.getInstance());
        }
        // The switches are written before FfpTask.init so the start reads them.
        CIPStorageCenter store = CIPStorageCenter.instance(app, "feedback_block");
        store.setBoolean("feedback_block_enable", true);
        store.setDouble("sample_rate", 1.0);
        store.setBoolean("enableCustomArrive", true);
        store.setBoolean("notifyPageExit", true);
        new FfpTask().init(app);
        // The activity is set up after the start, so the listener sees it open and holds a page
        // event for it, which both tests fetch by activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void reportArrivalMarksTheOpenPage() {
        Activity page = launchAndOpenPage();
        JsonObject args = new JsonObject();
        // The pageId is empty, yet the arrival must still land on the container's open page.
        args.addProperty("pageId", "");
        args.addProperty("timeStamp", 1234L);
        JsonObject dimensions = new JsonObject();
        dimensions.addProperty("shop", "7");
        args.add("dimensions", dimensions);

        TestContainer container = new TestContainer(page).call("default", "reportArrival", args);

        assertNull(container.errorMsg);
        PageViewEvent event = FeedbackBlockManager.sInstance.pageEventListener.nativePageEvents.get(page);
        // fillReportData writes into the given map and returns it; the timestamp 1234 comes back
        // as customArrive and the dimensions object as the map {"shop": "7"}.
        Map<String, Object> report = event.fillReportData(new HashMap<String, Object>());
        assertEquals(1234L, report.get("customArrive"));
        assertEquals(Collections.singletonMap("shop", "7"), report.get("customArriveTags"));
    }

    @Test
    public void notifyPageExitTakesTheOnLeaveSampleAndNeedsAnActivity() {
        Activity page = launchAndOpenPage();
        PageViewEvent event = FeedbackBlockManager.sInstance.pageEventListener.nativePageEvents.get(page);
        // Gives the page event a start event before the exit call.
        event.ffpStartEvent = new PageEventListener.NativeFfpStartEvent(page);

        TestContainer container = new TestContainer(page).call("default", "notifyPageExitForFeedbackBlock", new JsonObject());
        // A container with a null activity must fail with the message and code checked below.
        TestContainer noPage = new TestContainer(null).call("default", "notifyPageExitForFeedbackBlock", new JsonObject());

        assertNull(container.errorMsg);
        assertTrue(event.exitNotified);
        assertEquals("no valid activity instance", noPage.errorMsg);
        assertEquals(58999, noPage.error.getCode());
    }
}
