package com.meituan.android.common.metricx.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Describes the context a request or a report was made from, for the monitors' records.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * "activity:<class>", "service:<class>", "application:<class>" or "context:<class>", after
     * unwrapping ContextWrappers that are none of those.
     */
    public static String getContextInfo(Context context) {
        if (context == null) {
            return "";
        }
        Context current = context;
        while (!(current instanceof Activity) && !(current instanceof Service)
                && !(current instanceof Application) && current instanceof ContextWrapper
                && ((ContextWrapper) current).getBaseContext() != null
                && ((ContextWrapper) current).getBaseContext() != current) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        String kind;
        if (current instanceof Activity) {
            kind = "activity";
        } else if (current instanceof Service) {
            kind = "service";
        } else if (current instanceof Application) {
            kind = "application";
        } else {
            current = context;
            kind = "context";
        }
        return kind + ":" + current.getClass().getName();
    }
}
