/*
 * Runnable that sends one value and its tags to Raptor through MetricMonitor, run on the thread
 * that RaptorReporter.report starts. It reuses the UUID cached in RaptorReporter.uuid, and on
 * first use fetches and caches it. It tags the metric with the per-call extras followed by the
 * shared platform and version parameters. Exceptions and send failures are only logged.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.uuid.GetUUID;

import java.util.Arrays;
import java.util.Map;

public final class ReportRaptorTask implements Runnable {

    public final String metricName;
    public final double value;
    public final Map extras;

    public ReportRaptorTask(String metricName, double value, Map extras) {
        this.metricName = metricName;
        this.value = value;
        this.extras = extras;
    }

    @Override
    public final void run() {
        try {
            int appId = NVGlobal.appId();
            Context context = PageRenderUtils.getAppContext();
            String uuid;
            // A null UUID is cached as "", so the next run fetches again instead of sending null.
            if (!TextUtils.isEmpty(RaptorReporter.uuid)) {
                uuid = RaptorReporter.uuid;
            } else {
                uuid = GetUUID.getInstance().getUUID(PageRenderUtils.getAppContext());
                if (uuid == null) {
                    uuid = "";
                }
                RaptorReporter.uuid = uuid;
            }
            MetricMonitor monitor = new MetricMonitor(appId, context, uuid);
            // The single value is narrowed to float for MetricMonitor.
            monitor.addValues(metricName, Arrays.asList((float) value));
            RaptorReporter.addTags(monitor, extras);
            // Adds platform, appVersion and osVersion after the per-call tags.
            RaptorReporter.addTags(monitor, RaptorReporter.getCommonParams(PageRenderUtils.getAppContext()));
            // A failed send is logged with the metric name and not retried.
            monitor.send(new MetricSendCallback() {
                @Override
                public final void onFailure() {
                    com.alipay.sdk.m.u.b_2.y("BabelUtil", ",reportRaptor上报失败",
                            "type = " + metricName);
                }
            });
        } catch (Exception e) {
            com.alipay.sdk.m.u.b_2.y("BabelUtil", ",reportRaptor上报异常",
                    "e = " + e.getMessage());
        }
    }
}
