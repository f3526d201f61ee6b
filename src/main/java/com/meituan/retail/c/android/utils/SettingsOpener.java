package com.meituan.retail.c.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.retail.client.android.utils.LocationSettingsUtils;

/**
 * Opens the system settings screens that the RN bridges send the user to; LocationSettingsUtils
 * starts them.
 */
public final class SettingsOpener {

    private SettingsOpener() {
    }

    public static void openLocationSettings(Activity activity) {
        LocationSettingsUtils.openLocationSettings(activity);
    }

    /** Permissions that the page asks for again are granted in this app's settings page. */
    public static void requestPermissions(Activity activity, String permissionIds) {
        LocationSettingsUtils.openAppSettings(activity);
    }

    /** The settings screen of the given action; with none, this app's settings page. */
    public static void open(Context context, String action) {
        if (action == null) {
            LocationSettingsUtils.openAppSettings(context);
            return;
        }
        Intent intent = new Intent(action);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
