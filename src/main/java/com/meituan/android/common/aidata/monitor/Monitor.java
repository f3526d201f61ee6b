package com.meituan.android.common.aidata.monitor;

import android.util.Log;

import com.meituan.android.common.aidata.utils.GsonUtils;

/** Reports the data engine's monitor events, each with its details as JSON, to the log. */
public final class Monitor {
    public static final String TAG = "AIDataMonitor";

    public static final class InstanceHolder {
        public static final Monitor INSTANCE = new Monitor();
    }

    public void reportEvent(String event, Object info) {
        Log.i(TAG, event + " " + (info == null ? "{}" : GsonUtils.getGson().toJson(info)));
    }
}
