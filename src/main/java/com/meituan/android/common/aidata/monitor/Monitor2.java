package com.meituan.android.common.aidata.monitor;

/** Reports bundle load errors: where 0 is a local cache load, 1 a load after a download. */
public final class Monitor2 {
    private static final Monitor2 INSTANCE = new Monitor2();

    public static Monitor2 getInstance() {
        return INSTANCE;
    }

    public void reportError(Exception exception, int where) {
        Monitor.InstanceHolder.INSTANCE.reportEvent("bundle_error",
                "where=" + where + " " + (exception == null ? "null" : exception.toString()));
    }
}
