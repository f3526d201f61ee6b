package com.meituan.msc.common.utils;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;

/** Handles of an activity's window. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The token of the activity's window; null when it has no window or decor view yet. */
    public static IBinder getWindowToken(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().peekDecorView();
        return decor != null ? decor.getWindowToken() : null;
    }
}
