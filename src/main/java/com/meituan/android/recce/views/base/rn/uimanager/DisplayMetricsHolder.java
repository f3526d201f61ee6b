package com.meituan.android.recce.views.base.rn.uimanager;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's display metrics for the Recce renderer; it hands on to React Native's holder. */
public final class DisplayMetricsHolder {
    private DisplayMetricsHolder() {
    }

    public static void initDisplayMetrics(Context context) {
        com.facebook.react.uimanager.DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context);
    }

    public static DisplayMetrics getScreenDisplayMetrics() {
        return com.facebook.react.uimanager.DisplayMetricsHolder.getScreenDisplayMetrics();
    }
}
