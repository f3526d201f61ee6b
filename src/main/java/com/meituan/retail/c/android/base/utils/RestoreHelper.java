package com.meituan.retail.c.android.base.utils;

import android.app.Activity;

/** What a page that Android recreated from saved state does, through RestoreTracker. */
public final class RestoreHelper {
    private RestoreHelper() {
    }

    /** Counts the recreated page, named by its activity tag and page. */
    public static void record(String activityTag, String page) {
        RestoreTracker.recordPage(activityTag + ":" + page);
    }

    /** True when the app has no valid store: the main page is opened and this page should close. */
    public static boolean shouldFinish(Activity activity) {
        return RestoreTracker.tryStartMainPage(activity);
    }

    /** The restore is over: its counts are reported once. */
    public static void reset() {
        RestoreTracker.reportRestoreData();
    }
}
