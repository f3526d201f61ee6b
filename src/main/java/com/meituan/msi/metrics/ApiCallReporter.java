/*
 * Decides whether an API-call metrics event is reported, then builds its tag map and logs it as an
 * "apiCall" entry. sampleAndReport drops events that have no source or API name and those the
 * shared configuration excludes. It reports sources exempt from sampling at rate 1 and samples the
 * rest at the configured rate, while reportEvent assembles the fields. A failure in either step is
 * logged under "apiCallException" and is not thrown.
 */
package com.meituan.msi.metrics;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLog;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msi.util.MsiWbrConfig;

import java.util.HashMap;
import java.util.Random;

/**
 * msi apiCall 通用打点
 */
public final class ApiCallReporter {

    public Random random = new Random();

    public void sampleAndReport(MsiMetrics.MetricsEvent event) {

        if (event.getSource() == null) {
            return;
        }

        if (TextUtils.isEmpty(event.getApiName())) {
            return;
        }
        try {

            //黑名单内的接口不进行打点
            if (MsiWbrConfig.getConfig()
                    .isNotReported(event.getApiName(), event.getSource().getReportSource())) {
                return;
            }

            //白名单内，进行全量打点
            if (MsiWbrConfig.getConfig().isNotSampleSource(event.getSource())) {
                reportEvent(event, 1);
            } else {
                // nextFloat is in [0, 1), so with sampleRate 0.1 about one event in ten passes,
                // and each passing event is reported with $sr 0.1.
                if (random.nextFloat() <= MsiWbrConfig.getConfig().sampleRate) {
                    reportEvent(event, MsiWbrConfig.getConfig().sampleRate);
                }
            }
        } catch (Exception e) {
            BabelLog.logNow(new Log.Builder("" + e.toString()).tag("apiCallException").reportChannel("prism-report-knb").build());
        }

    }

    public final void reportEvent(MsiMetrics.MetricsEvent event, float sr) {
        try {
            // Extras are copied first, so an extra named $sr, source, scope, callAPISource,
            // apiName, titansNewArchitecture or reportType is overwritten when that field is set
            // below.
            HashMap optional = new HashMap<String, Object>();
            if (event.getExtras() != null) {
                optional.putAll(event.getExtras());
            }
            optional.put("$sr", sr);
            String source = event.getSource().getReportSource();
            optional.put("source", source); //mmp,titans

            // Example: source "mmp" adds scope "scope-mmp"; events from the "msi" source get no
            // scope.
            if (!MsiMetrics.ReportSource.MSI.getReportSource().equals(source)) {
                optional.put("scope", "scope-" + source);
            }

            if (!TextUtils.isEmpty(event.getCallAPISource())) {
                optional.put("callAPISource", event.getCallAPISource());
            } else {
                optional.put("callAPISource", "self");
            }

            if (!TextUtils.isEmpty(event.getApiName())) {
                optional.put("apiName", event.getApiName());
            } else {
                optional.put("apiName", "apiName null");
            }

            if (!TextUtils.isEmpty("")) {
                optional.put("from", "");
            }

            if (event.getTitansNewArchitecture() != null) {
                optional.put("titansNewArchitecture", event.getTitansNewArchitecture().toString());
            }

            optional.put("reportType", "native");

            BabelLog.logNow(new Log.Builder("").tag("apiCall").reportChannel("prism-report-knb").optional(optional).build());

        } catch (Exception e) {
            BabelLog.logNow(new Log.Builder("" + e.toString()).tag("apiCallException").reportChannel("prism-report-knb").build());
        }

    }

}
