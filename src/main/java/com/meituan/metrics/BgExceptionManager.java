package com.meituan.metrics;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.common.StateChangeMonitor;

import org.json.JSONObject;

/**
 * Background-termination monitoring: the scenes a business marks while the app may be killed in
 * the background, how long a background stay still counts, how many pages of the stack a report
 * keeps, and the reports themselves.
 */
public final class BgExceptionManager {
    private static final BgExceptionManager INSTANCE = new BgExceptionManager();

    /** Lets the caller edit a report just before it is sent. */
    public interface ReportInterceptor {
        void beforeReport(JSONObject jsonObject);
    }

    public volatile long expireMinutes = 30;
    public volatile int pageStackSize;

    public static BgExceptionManager getInstance() {
        return INSTANCE;
    }

    public long getExpireMinutes() {
        return expireMinutes;
    }

    public int getPageStackSize() {
        return pageStackSize;
    }

    public void addScene(String scene) {
        StateChangeMonitor.pushScene(scene);
    }

    public void removeScene(String scene) {
        StateChangeMonitor.popScene(scene);
    }

    /** Sends one report under the tag, its value and its fields as details. */
    public void report(String tag, JSONObject data, ReportInterceptor interceptor, long value) {
        JSONObject report = data == null ? new JSONObject() : data;
        if (interceptor != null) {
            interceptor.beforeReport(report);
        }
        BabelReporter2.report(new Log.Builder(report.toString()).tag(tag).value(value).build());
    }
}
