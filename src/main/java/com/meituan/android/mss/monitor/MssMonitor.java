/*
 * Sends upload metrics through static state. init stores one application context, and
 * reportAuthTime and reportUpload each build a MetricReport tagged with appId and the caller's
 * values. reportMultiUpload delegates with a fixed upload type, and reportPv sends through a
 * DefaultMonitorService created on its first call. Every report uses whatever context init stored,
 * null if init has not run.
 */
package com.meituan.android.mss.monitor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dianping.monitor.impl.DefaultMonitorService;
import com.dianping.monitor.impl.MetricReport;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.utils.ObjectKeyUtils;

import dianping.com.nvlinker.AppContextProvider;

import java.util.Collections;

public final class MssMonitor {
    public static int appId;
    public static String deviceId;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static DefaultMonitorService reporter;

    public static void init(Context ctx) {
        // Only the first call stores a context; the application context is kept so the static
        // field does not hold an Activity.
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    public static void reportAuthTime(String bizId, String authMode, long authTime) {
        MetricReport metricMonitor = new MetricReport(387, context);
        // Within this class appId is filled only by reportPv, so this tag reads 0 before that
        // unless appId is assigned elsewhere.
        metricMonitor.withTag("appId", String.valueOf(appId));
        metricMonitor.withTag("bizId", bizId);
        metricMonitor.withTag("authMode", authMode);
        metricMonitor.withValues("s3_get_auth_time", Collections.singletonList((float) authTime));
        metricMonitor.sendMetrics();
    }

    public static void reportUpload(String bizId, String uploadType, String code, long fileSize, long responseTime) {
        MetricReport metricMonitor = new MetricReport(387, context);
        metricMonitor.withTag("appId", String.valueOf(appId));
        metricMonitor.withTag("bizId", bizId);
        metricMonitor.withTag("uploadType", uploadType);
        metricMonitor.withTag("code", code);
        metricMonitor.withTag("networkTunnel", "NativeTunnel");
        // Longs become floats, which hold every whole number only up to 16,777,216; a
        // 20,000,001-byte file is sent as 20,000,000.
        metricMonitor.withValues("s3_upload_file_size", Collections.singletonList((float) fileSize));
        metricMonitor.withValues("s3_upload_response_time", Collections.singletonList((float) responseTime));
        metricMonitor.sendMetrics();
    }

    public static void reportMultiUpload(String bizId, String code, long fileSize, long responseTime) {
        reportUpload(bizId, "s3_multi_upload", code, fileSize, responseTime);
    }

    /**
     * The reporter is created on first use. appId and deviceId are filled from AppContextProvider only if appId
     * is not positive or deviceId is empty.
     */
    public static void reportPv(String command, int code, int requestBytes, int responseTime) {
        if (reporter == null) {
            if (appId <= 0) {
                appId = AppContextProvider.getAppId();
            }
            if (ObjectKeyUtils.isEmpty(deviceId)) {
                deviceId = AppContextProvider.getUnionId();
            }
            // Once created, the reporter keeps the appId of this moment; later changes to appId do
            // not reach it.
            reporter = new DefaultMonitorService(context, appId);
        }
        // The sampling rate is read on each call, so changing MssCoreConfig.monitorSamplingRate
        // affects later reports.
        reporter.pv4(0L, command, 0, 0, code, requestBytes, 0, responseTime, "", "", MssCoreConfig.monitorSamplingRate);
    }
}
