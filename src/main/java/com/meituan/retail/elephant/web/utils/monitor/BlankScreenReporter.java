package com.meituan.retail.elephant.web.utils.monitor;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * Sends one MaicaiWebBlankScreen metric per blank page the page's monitor script finds, tagged with
 * the page (without its query), the host context, app version and platform, and the script's data.
 */
public final class BlankScreenReporter {

    private BlankScreenReporter() {
    }

    public static void report(String data, String contextInfo, String url) {
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MaicaiWebBlankScreen");
        builder.addTag("url", MonitorLogger.safeUrl(url))
                .addTag("context", contextInfo)
                .addTag("version", String.valueOf(AppInitManager.getInstance().getAppVersionCode()))
                .addTag("platform", "android")
                .addTag("data", data);
        MonitorLogger.log("report blank screen:" + MonitorLogger.safeUrl(url));
        EventHub.dispatchEvent(builder.build());
    }
}
