/*
 * One PageHost object plays both the bridge host and the page container: getContainer returns
 * itself, it implements NeoCapture and NeoCompat, hands out the single page view for any capture
 * region and gives a fixed request id. call runs the handler's doExec directly, drains the main
 * looper so work posted there finishes, and returns that host's recorded scripts. Each call gets a
 * new host, so the answers of the two calls never mix. The report is read back from Robolectric's
 * ShadowLog under ErrorReport.TAG, which is cleared once the activity is set up so that only this
 * call's entries are counted.
 */
package com.meituan.android.neohybrid.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.android.neohybrid.core.NeoCompat;
import com.meituan.android.neohybrid.neo.report.ErrorReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * neohybrid.useScreenCapture: the page's view is captured and reported under the call's bid with
 * its lab values and the capture source, then the page is answered; arguments that don't fit
 * answer a data error.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoCaptureJsHandlerTest {

    /**
     * Works only with a PageHost, since the scripts are read back through a cast.
     */
    private static List<String> call(JsHost host, String args) {
        NeoCaptureJsHandler handler = new NeoCaptureJsHandler();
        handler.setJsHost(host);
        handler.setJsBean(new JsBean("neohybrid.useScreenCapture", args, "cb1"));
        handler.doExec();
        // Without idling, answers the handler posts to the main thread would not be in the list
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PageHost) host).scripts;
    }

    @Test
    public void capturesThePageViewReportsItAndAnswersThePage() {
        // setup() takes the activity to the resumed state, so the page view is attached before
        // capture.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = new View(activity);
        // A red background gives the view visible content to capture.
        page.setBackgroundColor(Color.RED);
        activity.setContentView(page);
        // Settles what setup left queued before the log is cleared, so those entries are not
        // counted as reports.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();

        // Width 20, height 10 and quality 80 are the same values CaptureMeasureTest treats as a
        // legal measure.
        List<String> scripts = call(new PageHost(activity, page), "{\"bid\":\"b_capture\",\"lab\":{\"scene\":\"pay\"},"
                + "\"capture_options\":{\"capture_width\":20,\"capture_height\":10,\"capture_quality\":80}}");

        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0).contains("cb1") && scripts.get(0).contains("success"));
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag(ErrorReport.TAG);
        assertEquals(1, reports.size());
        String report = reports.get(0).msg;
        // Only the prefix is pinned: the word event followed by the bid twice.
        assertTrue(report, report.startsWith("event b_capture b_capture "));
        // The report carries the lab's entries, the request id the host gives through getRequestId
        // and the capture source.
        assertTrue(report, report.contains("\"scene\":\"pay\"") && report.contains("\"request_id\":\"req-7\"")
                && report.contains("\"capture_source\":\"neoHybrid.useScreenCapture\""));

        // Here lab is a string instead of an object, and no capture options are given.
        List<String> refused = call(new PageHost(activity, page), "{\"bid\":\"b_capture\",\"lab\":\"pay\"}");
        // A refused call still answers exactly once.
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).contains("data error"));
    }

    /** A page host whose container is a capturable Neo page. */
    private static final class PageHost implements JsHost, NeoCapture, NeoCompat {
        final List<String> scripts = new ArrayList<>();
        final Activity activity;
        final View page;

        PageHost(Activity activity, View page) {
            this.activity = activity;
            this.page = page;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public String getUrl() {
            return "https://m.shop.example/pay";
        }

        @Override
        public void loadJs(String script) {
            scripts.add(script);
        }

        @Override
        public Object getContainer() {
            // Returning itself makes the host the container the handler works with.
            return this;
        }

        @Override
        public View getCaptureView(CaptureRegion region) {
            // The region is ignored; every region maps to the same page view.
            return page;
        }

        @Override
        public String getRequestId() {
            // Fixed id that the report must carry, checked through the "req-7" text.
            return "req-7";
        }
    }
}
