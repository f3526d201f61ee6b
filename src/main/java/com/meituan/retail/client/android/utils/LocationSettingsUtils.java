package com.meituan.retail.client.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Location permission checks and the system settings screens a user is sent to when location is
 * off or not permitted.
 */
public final class LocationSettingsUtils {

    private LocationSettingsUtils() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, new String[]{permission});
    }

    /** The permissions of the list not granted yet; empty when all are. */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        java.util.List<String> denied = new java.util.ArrayList<>();
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * True when a permission of the list is refused and the system shows no rationale for it any
     * more (the user chose not to be asked again): only the app settings can grant it then.
     */
    public static boolean isDeniedWithoutRationale(android.app.Activity activity, String[] permissions) {
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermissionGranted(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /** The system's location settings. */
    public static boolean openLocationSettings(Context context) {
        return start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** This app's details page in the system settings, where its permissions are granted. */
    public static boolean openAppSettings(Context context) {
        return start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static boolean openSettings(Context context) {
        return openAppSettings(context);
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
