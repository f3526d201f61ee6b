package com.meituan.android.recce.dev;

import com.meituan.android.recce.context.RecceContextCompat;

/** The debug tool's watch on platform errors: off, and without a listener, until a tool turns it on. */
public final class DevErrorMonitor {
    private static final DevErrorMonitor INSTANCE = new DevErrorMonitor();

    public interface ErrorListener {
        void onError(String type, String name, String message, RecceContextCompat businessContext);
    }

    private volatile ErrorListener errorListener;

    private DevErrorMonitor() {
    }

    public static DevErrorMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return errorListener != null;
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }
}
