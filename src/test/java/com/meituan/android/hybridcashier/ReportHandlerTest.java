/*
 * Drives ReportHandler through a fake JsHost that records every script the handler loads back into
 * the page, so a test can tell silent success from an error answer. The helper builds a started
 * Activity, wires it in as both activity and context, and gives the handler a JsBean named
 * "pay.report" with callback "cb". Successful reports are checked through the INFO entries they
 * leave under the "PayCat" log tag. Failures are checked through the scripts, each of which must
 * carry errorCode 11.
 */
package com.meituan.android.hybridcashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The hybrid cashier's report bridge: each reportType goes to its reporter, anything else fails with 11. */
@RunWith(RobolectricTestRunner.class)
public class ReportHandlerTest {

    /**
     * Collects the scripts from every handler made in one test; JUnit 4 builds a new test instance
     * per method, so it starts empty in each test.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * Builds a fresh handler for each call, so the two metrics calls in a test share nothing
     * through the handler object itself.
     */
    private ReportHandler handler(String args) throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportHandler handler = new ReportHandler();
        handler.setJsHost(new JsHost() {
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
                return "https://pay.example/cashier";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        JsBean bean = new JsBean("pay.report", args, "cb");
        // argsJson is filled in by hand next to the raw string; a null args string leaves it null,
        // which is the missing-arguments case.
        bean.argsJson = args == null ? null : new JSONObject(args);
        handler.setJsBean(bean);
        return handler;
    }

    /**
     * Scans only INFO-level entries under "PayCat" and matches by substring, so an assertion can
     * pin a prefix and leave the rest of the message open.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayCat")) {
            if (item.type == Log.INFO && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void metricsStepsAreReportedFromCreateToReport() throws Exception {
        handler("{\"reportType\":\"metrics\",\"params\":{\"identifier\":\"cashier_load\",\"method\":\"metrics_create\",\"step\":\"start\"}}").exec();
        handler("{\"reportType\":\"metrics\",\"params\":{\"identifier\":\"cashier_load\",\"method\":\"metrics_report\",\"step\":\"shown\"}}").exec();
        // The match stops at "shown=", so only the start step's 0 is pinned and the shown step's
        // value is left open.
        assertTrue(logged("event cashier_load {start=0, shown="));
        handler("{\"reportType\":\"cat\",\"params\":{\"action\":\"cashier_cat\",\"code\":7}}").exec();
        assertTrue(logged("code cashier_cat 7"));
        // Neither metrics call nor the cat call loaded a script, so a successful report sends
        // nothing back to JS.
        assertTrue(scripts.isEmpty());
    }

    @Test
    public void unknownTypeOrMissingArgumentsFailWithCode11() throws Exception {
        handler("{\"reportType\":\"other\"}").exec();
        // A null args string reaches the handler with no parsed arguments at all.
        handler(null).exec();
        // Each of the two failing calls answers exactly once.
        assertEquals(2, scripts.size());
        for (String script : scripts) {
            assertTrue(script, script.contains("\"errorCode\":11"));
        }
    }
}
