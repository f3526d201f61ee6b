package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.traffic.system.SystemTrafficManager;
import com.meituan.metrics.traffic.trace.MTWebviewSummaryTrafficTrace;
import com.meituan.metrics.util.TimeUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Where every traffic record of the app arrives. Records are stamped with the day, queued, and
 * handed on the traffic thread to the intercepted-traffic totals and the traffic listeners.
 */
public final class TrafficCenter {

    public static final TrafficExecutor scheduler = TrafficExecutor.instance;

    private static final TrafficCenter INSTANCE = new TrafficCenter();

    public final ConcurrentLinkedQueue<TrafficRecord> pendingRecords = new ConcurrentLinkedQueue<>();
    /** The summary of the web container's own traffic, registered as one of the traces. */
    public final MTWebviewSummaryTrafficTrace webviewSummary = new MTWebviewSummaryTrafficTrace();
    public volatile Context context;
    public volatile boolean started;

    public static TrafficCenter getInstance() {
        return INSTANCE;
    }

    /** Starts the system traffic sampling and the traffic traces once. */
    public void start(Context context) {
        if (started || context == null) {
            return;
        }
        started = true;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SystemTrafficManager.getInstance().initialize(this.context);
        TrafficTraceManager.getInstance().init(this.context);
        // Records that came before start are handed on now.
        scheduler.post(() -> runTask(this));
    }

    public void addRecord(TrafficRecord record) {
        if (record == null) {
            return;
        }
        if (record.date == null) {
            record.date = TimeUtil.currentSysDate();
        }
        pendingRecords.add(record);
        scheduler.post(() -> runTask(this));
    }

    public MTWebviewSummaryTrafficTrace getNamedSwitch() {
        return webviewSummary;
    }

    /** Hands every queued record on, in arrival order. */
    public static void runTask(TrafficCenter center) {
        Context context = center.context != null ? center.context : AppContextHolder.INSTANCE.getContext();
        if (context == null) {
            // Nothing can be stored before the app context is known; the records wait for start.
            return;
        }
        TrafficRecord record;
        while ((record = center.pendingRecords.poll()) != null) {
            InterceptedTrafficManager.getInstance().onNewRecord(context, record, record.type);
        }
    }

    /** Drops the stored daily traffic of the given day ("yyyy-MM-dd") once it has been reported. */
    public static void handleTraffic(TrafficCenter center, String date) {
        TrafficTraceManager.getInstance().clearDailyData(date);
    }
}
