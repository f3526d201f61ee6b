package com.meituan.android.common.aidata.monitor;

import android.util.Log;

import com.meituan.android.common.aidata.utils.GsonUtils;

/** Reports the data engine's monitor events, each with its details as JSON, to the log. */
public final class Monitor {
    public static final String TAG = "AIDataMonitor";

    public static final class InstanceHolder {
        public static final Monitor INSTANCE = new Monitor();
        public static final Monitor instance = INSTANCE;
    }

    public void reportEvent(String event, Object info) {
        Log.i(TAG, event + " " + (info == null ? "{}" : GsonUtils.getGson().toJson(info)));
    }

    /** A query that failed or found nothing, with why. */
    public void reportQueryError(String sql, String message, Object extra) {
        Log.w(TAG, "query_error " + message + " | " + sql + (extra == null ? "" : " | " + extra));
    }

    /** One request's gesture sequence check. */
    public void report(Object seqBackData) {
        reportEvent("gesture_seq", seqBackData);
    }

    /** The events of one consistency check window. */
    public void reportConsistency(Object consistencyData) {
        reportEvent("consistency_detail", consistencyData);
    }
}
