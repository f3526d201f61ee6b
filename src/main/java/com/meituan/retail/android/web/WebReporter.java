package com.meituan.retail.android.web;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.elephant.web.utils.monitor.BlankScreenMonitor;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;

/**
 * Reports what the web pages' monitors see as metrics through EventHub: a page shown, a blank
 * screen caught on a page (which also counts towards that page's blank record), and named events.
 * Page URLs are reported without their query.
 */
public final class WebReporter {
    public static final String METRIC_PAGE_SHOWN = "MCWebPageShown";
    public static final String METRIC_BLANK_SCREEN = "MCWebBlankScreen";

    private WebReporter() {
    }

    /** Starts the blank-screen monitor, which then keeps each page's blank count for the process. */
    public static void initBlankScreenMonitor() {
        BlankScreenMonitor.getInstance();
    }

    public static void reportPageShown(String url, String networkType) {
        EventHub.dispatchEvent(new MetricSet.MetricSetBuilder()
                .setName(METRIC_PAGE_SHOWN)
                .addValue(1f)
                .addTag("url", WebViewUrlUtils.stripQuery(url))
                .addTag("network", networkType)
                .addTag("platform", "Android")
                .build());
    }

    /** data is the detector's JSON as it came in the broadcast. */
    public static void reportBlankScreen(String data, String networkType, String url) {
        BlankScreenMonitor.getInstance().recordBlank(url);
        EventHub.dispatchEvent(new MetricSet.MetricSetBuilder()
                .setName(METRIC_BLANK_SCREEN)
                .addValue(1f)
                .addTag("url", WebViewUrlUtils.stripQuery(url))
                .addTag("network", networkType)
                .addTag("platform", "Android")
                .addTag("data", data)
                .build());
    }

    public static void report(String name, String url) {
        EventHub.dispatchEvent(new MetricSet.MetricSetBuilder()
                .setName(name)
                .addValue(1f)
                .addTag("url", WebViewUrlUtils.stripQuery(url))
                .addTag("platform", "Android")
                .build());
    }
}
