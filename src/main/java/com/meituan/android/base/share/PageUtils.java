package com.meituan.android.base.share;

import com.sankuai.meituan.Lifecycle.ForegroundMonitor;

/** The page the user is on, for share reports. */
public final class PageUtils {

    private PageUtils() {
    }

    /** The class name of the activity last resumed; "" before any. */
    public static String getCurrentPage() {
        String page = ForegroundMonitor.currentActivityName;
        return page == null ? "" : page;
    }
}
