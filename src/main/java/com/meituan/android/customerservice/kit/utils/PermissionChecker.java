package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system settings of the kit's permissions. */
public final class PermissionChecker {
    public static final int REQUEST_OVERLAY = 17;

    private PermissionChecker() {
    }

    /** Opens the overlay permission screen of this app; false when the system has none. */
    public static boolean openOverlaySetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_OVERLAY);
        return true;
    }
}
