package com.meituan.metrics.util;

import android.app.Activity;

import com.meituan.metrics.PageInfo;

/**
 * Names an activity for the metrics: its class name, and a native page of that name.
 */
public final class PageUtils {
    private PageUtils() {
    }

    public static String getActivityName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    public static PageInfo getPageInfo(Activity activity) {
        return activity == null ? null : new PageInfo(getActivityName(activity), "native");
    }
}
