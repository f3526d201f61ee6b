/*
 * On a crash report, records an MCLoganSource metric and asks Logan to upload the log for that
 * crash. Both steps run only when the message carries a non-empty loganId and a non-empty
 * crashTime.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.json.JSONObject;

public final class LoganReportCallback implements com.meituan.crashreporter.CrashReporterCallback {

    private static final String LOGAN_ID = "loganId";
    private static final String CRASH_TIME = "crashTime";


    @Override
    public void onReport(JSONObject message) {
        try {
            String loganId = message.optString(LOGAN_ID);
            String crashTime = message.optString(CRASH_TIME);

            if (!TextUtils.isEmpty(loganId) && !TextUtils.isEmpty(crashTime)) {
                MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
                builder.setName("MCLoganSource");
                MetricSet metricSet = builder.addValue(1.0f)
                        .addTag("platform", "android")
                        .addTag("version", AppInitManager.getInstance().getVersionName())
                        .addTag("source", "3").build();

                EventHub.dispatchEvent(metricSet);
                // Only the first ten characters of crashTime are sent. A crashTime shorter than
                // ten characters throws here, and the catch swallows it, but the metric has
                // already been dispatched by then.
                Logan.send(new String[]{crashTime.substring(0, 10)}, loganId, "maicai_report");
            }
        } catch (Exception ignored) {
        }
    }
}
