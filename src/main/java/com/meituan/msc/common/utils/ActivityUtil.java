package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

/** Steps a container activity takes around its own creation. */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Runs before a translucent container's onCreate. Android 8.0 refuses a fixed orientation on
     * a translucent activity, so there the orientation is left unspecified.
     */
    public static void beforeCreate(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && MSCHornRollbackConfig.isFixMSCTransparentActivityOrientationCrashEnabled()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
