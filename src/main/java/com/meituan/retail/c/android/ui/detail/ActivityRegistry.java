package com.meituan.retail.c.android.ui.detail;

import android.app.Activity;

import com.meituan.retail.core.android.app.ActivityTracker;

/**
 * The older goods-detail page's name for the app's record of its live activities
 * (ActivityTracker): a page that goes is taken out of it.
 */
final class ActivityRegistry {

    private ActivityRegistry() {
    }

    static void unregister(Activity activity) {
        ActivityTracker.getInstance().removeActivity(activity);
    }
}
