/*
 * Collects launch timings and lifecycle events for one root view and sends them through
 * RecceReportUtil. onRootViewInit stores the start time and the business context with its process
 * monitor, which every later callback reads. onPageStarted, onShow and onPageFinished add their
 * own timestamps to that shared state. onPageFinished turns the stored times into a
 * time-from-start and a time-from-show value and hands them to reportAsync, which builds the
 * run-end payload. Because the context is captured only in onRootViewInit, callbacks that arrive
 * before it report with a null context and a zero start time.
 */
package com.meituan.android.recce.reporter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.recce.RecceBasePlugin;
import com.meituan.android.recce.RecceProcessMonitor;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.utils.ExceptionUtils;
import com.meituan.android.recce.utils.ThreadPoolManager;
import com.meituan.android.recce.utils.ThreadUtils;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据上报
 */
public class StatisticsPlugin extends RecceBasePlugin {
    /**
     * Set in onPageStarted; it is the base time for the business-phase events reported by
     * onWasmFinished and onPageFinished.
     */
    private long beforeRunApp;
    private long startTime;
    /**
     * Starts at Long.MAX_VALUE so that, if onShow never ran, endTime - showTime in onPageFinished
     * is negative for a non-negative current time, and reportRunEnd then drops show_value and the
     * recce_show_end metric.
     */
    private long showTime = Long.MAX_VALUE;
    @Nullable
    private RecceProcessMonitor processMonitor;
    @Nullable
    private RecceContextCompat businessContext;

    /**
     * Builds one payload and sends it three ways: as the recce_run_end event, as a recce_run_end
     * raptor metric carrying tti, and as a timeline log entry. When ttsi is positive, the same
     * payload also goes out as recce_show_end with ttsi as its value.
     */
    private static void reportRunEnd(long timestamp, String processStatus, float tti, float ttsi,
                                     @Nullable String message, RecceContextCompat businessContext) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("recce_timestamp", timestamp);
        data.put("process_status", processStatus);
        data.put("status", "success");
        data.put("value", tti);
        if (ttsi > 0.0F) {
            data.put("show_value", ttsi);
        }
        if (message != null) {
            data.put("extraTag", message);
        }
        // Common tags are merged last, so a common tag with the same key overwrites any value put
        // above.
        data.putAll(RecceReportUtil.getCommonTags(businessContext));
        RecceReportUtil.reportEvent(businessContext, "recce_run_end", data);
        ArrayList<Float> values = new ArrayList<>();
        values.add(Float.valueOf(tti));
        RecceReportUtil.reportRaptor(businessContext, "recce_run_end", data, values);
        if (ttsi > 0.0F) {
            ArrayList<Float> showValues = new ArrayList<>();
            showValues.add(Float.valueOf(ttsi));
            RecceReportUtil.reportRaptor(businessContext, "recce_show_end", data, showValues);
        }
        RecceReportUtil.logTimeline(timestamp, "recce_run_end",
                "duration form start: " + tti + "\nduration form onShow: " + ttsi, data);
    }

    /**
     * Runs the report on the work executor when called on the main thread, and otherwise inline on
     * the calling thread.
     */
    private void reportAsync(RecceContextCompat businessContext, float tti, float ttsi,
                             @Nullable String message) {
        // timestamp and process status are taken now, not when the task runs
        final long timestamp = System.currentTimeMillis();
        // With a null context the process status becomes an empty string, while reportRunEnd still
        // receives the null context.
        final String processStatus = businessContext != null ? businessContext.getRecceProcessMonitor().getStatusSummary() : "";
        Runnable pending = () -> reportRunEnd(timestamp, processStatus, tti, ttsi, message, businessContext);
        if (ThreadUtils.isMainThread()) {
            ThreadPoolManager.getWorkExecutor().execute(pending);
        } else {
            pending.run();
        }
    }

    @Override
    public void onWasmFinished() {
        super.onWasmFinished();
        RecceReportUtil.reportTimeEvent(businessContext,
                "recce_run_biz_wasm_end", RecceReportUtil.formatTime(beforeRunApp));
    }

    @Override
    public void onPageFinished(String message) {
        super.onPageFinished(message);
        RecceReportUtil.reportTimeEventWithMessage(businessContext,
                "recce_run_biz_end", RecceReportUtil.formatTime(beforeRunApp), message);
        ExceptionUtils.log("tti: onPageFinished startTime: " + RecceReportUtil.formatTime(startTime) + " beforeRunApp: " + RecceReportUtil.formatTime(beforeRunApp));
        // Both durations are long differences widened to float. For example, startTime 1000,
        // showTime 1400 and endTime 2500 give tti 1500 and ttsi 1100.
        final long endTime = RecceReportUtil.current();
        reportAsync(businessContext, endTime - startTime, endTime - showTime, message);
    }

    @Override
    public void onPageStarted() {
        super.onPageStarted();
        // Recorded before any event is sent, so onWasmFinished and onPageFinished measure from the
        // page start.
        beforeRunApp = RecceReportUtil.current();
        // The same map is sent with both recce_run_biz_start and recce_run_biz_wasm_start.
        HashMap<String, Object> data = new HashMap<>();
        if (processMonitor != null) {
            data.put("process_status", processMonitor.getStatusSummary());
        }
        if (businessContext != null && businessContext.getHostRunData() != null) {
            data.put("wasm_version", businessContext.getHostRunData().getBundleVersion());
        }
        RecceReportUtil.reportEvent(businessContext,
                "recce_run_biz_start", data);
        ExceptionUtils.log("StatisticsPlugin", "onPageStarted");
        // The foundation phase is measured from the startTime set in onRootViewInit.
        RecceReportUtil.reportTimeEvent(businessContext,
                "recce_run_foundation_end", RecceReportUtil.formatTime(startTime));
        ExceptionUtils.log("tti: onPageStarted startTime: " + RecceReportUtil.formatTime(startTime));
        RecceReportUtil.reportEvent(businessContext,
                "recce_run_biz_wasm_start", data);
    }

    @Override
    public String[] getDependencies() {
        return new String[0];
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Overwrites the MAX_VALUE default, which turns on the show-based duration in
        // onPageFinished.
        showTime = RecceReportUtil.current();
        if (businessContext != null) {
            businessContext.setShown(true);
        }

        if (processMonitor != null) {
            processMonitor.setStatus(RecceProcessMonitor.Process.RECCE_SHOW, RecceProcessMonitor.ProcessStatus.SUCCESS);
        }
        RecceReportUtil.reportEvent(businessContext, "recce_show", null);
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void onException(String message) {
        super.onException(message);
    }

    @Override
    public String getName() {
        return StatisticsPlugin.class.getSimpleName();
    }

    @Override
    public void onError(String message, String raw) {
        super.onError(message, raw);
    }

    @Override
    public void onRootViewInit(RecceRootView recceRootView) {
        super.onRootViewInit(recceRootView);
        // Captured first, because onPageStarted, onPageFinished and onDestroy all measure from
        // this value.
        startTime = RecceReportUtil.current();
        // The context and its process monitor are cached here for every later callback. Both stay
        // null if the root view has no business context.
        this.businessContext = recceRootView.getRecceBusinessContext();
        if (this.businessContext != null) {
            processMonitor = this.businessContext.getRecceProcessMonitor();
        }

        HashMap<String, Object> data = new HashMap<>();
        HostRunData runData = businessContext != null ? businessContext.getHostRunData() : null;
        if (runData != null) {
            if (!TextUtils.isEmpty(runData.getBundleName())) {
                data.put("bundle_name", runData.getBundleName());
            }
            if (!TextUtils.isEmpty(runData.getBundleVersion())) {
                data.put("wasm_version", runData.getBundleVersion());
            }
            if (businessContext != null && !TextUtils.isEmpty(businessContext.getContainerType())) {
                data.put("container", businessContext.getContainerType());
            }
        }
        data.put("isTTI", "false");

        if (processMonitor != null) {
            data.put("process_status", processMonitor.getStatusSummary());
        }
        RecceReportUtil.reportEvent(businessContext,
                "recce_run_start", data);
        ExceptionUtils.log("StatisticsPlugin", "RecceRootView init");
        // Uses the same map as recce_run_start, so both events carry identical tags.
        RecceReportUtil.reportEvent(businessContext, "recce_run_foundation_start", data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the run as destroyed in the shared monitor before reporting its total lifetime
        // from startTime.
        if (processMonitor != null) {
            processMonitor.setStatus(RecceProcessMonitor.Process.RECCE_RUN_DESTROY, RecceProcessMonitor.ProcessStatus.SUCCESS);
        }
        RecceReportUtil.reportTimeEvent(businessContext,
                "recce_run_destroy", RecceReportUtil.formatTime(startTime));
    }
}
