package com.meituan.metrics.traffic;

import androidx.core.math.CommonUtils;

import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.util.TimeUtil;

/**
 * Switches the traffic traces of TrafficTraceManager on and off from outside (the background
 * traffic receiver), and saves or clears what they collected.
 */
public final class TrafficManager {
    private static final TrafficManager INSTANCE = new TrafficManager();

    /** Whether the detailed traces were asked for; setDetailTraceEnabled also switches them. */
    public volatile boolean detailTraceEnabled;

    public static TrafficManager getInstance() {
        return INSTANCE;
    }

    /** Turning on clears the traces that were off; turning off keeps what they hold. */
    public void setTraceEnabled(boolean enabled) {
        if (enabled) {
            CommonUtils.enableTraceCollection(TrafficTraceManager.traceMap);
            return;
        }
        for (BaseTrafficTrace trace : TrafficTraceManager.traceMap.values()) {
            trace.setEnabled(false);
        }
    }

    public void setDetailTraceEnabled(boolean enabled) {
        detailTraceEnabled = enabled;
        setTraceEnabled(enabled);
    }

    public void saveTrace() {
        CommonUtils.saveAllTraces(TrafficTraceManager.traceMap);
    }

    /** Clears what each trace holds in memory. */
    public void resetTrace() {
        for (BaseTrafficTrace trace : TrafficTraceManager.traceMap.values()) {
            trace.onClear();
        }
    }

    /** Also drops what each trace stored for today. */
    public void cleanAndResetTrace() {
        String date = TimeUtil.currentSysDate();
        for (BaseTrafficTrace trace : TrafficTraceManager.traceMap.values()) {
            trace.clearTraceData(date);
            trace.onClear();
        }
    }
}
