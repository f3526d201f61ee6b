/*
 * Checks location and phone-state permissions for a Context. checkPermissions is the core test: it
 * treats everything as granted when the app targets an SDK below M, and otherwise requires each
 * listed permission to be granted through ContextCompat. The single-permission checks feed
 * one-element arrays into it and log each result through LocateLogUtil.log2Logan at level 1. The
 * combined checks and checkLackPermission are built from those single checks, so one call can log
 * several times.
 */
package com.meituan.android.common.locate.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.privacy.interfaces.Privacy;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil ";

    /**
     * The trailing semicolons act as separators when both are appended, giving
     * "ACCESS_COARSE_LOCATION;ACCESS_FINE_LOCATION;".
     */
    private static final String PERM_COARSE_LOCATION = "ACCESS_COARSE_LOCATION;";
    private static final String PERM_FINE_LOCATION = "ACCESS_FINE_LOCATION;";
    private static final String[] COARSE_PERMS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private static final String[] FINE_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private static final String[] BACKGROUND_PERMS = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };

    /**
     * Returns an empty string when both location permissions are granted; a null context makes
     * both checks false, so both names are appended.
     */
    public static String checkLackPermission(Context context) {
        StringBuilder permBuilder = new StringBuilder();
        try {
            if (!hasCoarsePermission(context)) {
                permBuilder.append(PERM_COARSE_LOCATION);
            }
            if (!hasFinePermission(context)) {
                permBuilder.append(PERM_FINE_LOCATION);
            }
            LogUtils.d(TAG + "checkLocateLackPermission : " + permBuilder.toString());
        } catch (Exception e) {
            // If a check throws, the names appended before the exception are still returned.
            LogUtils.d(TAG + "checkLocateLackPermission exception: " + e.getMessage());
        }
        return permBuilder.toString();
    }

    public static boolean checkPermissions(Context context, String[] perms) {
        if (context == null) {
            return false;
        }
        // The app's target SDK decides the path, not the device's SDK version.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Below M, runtime permissions are granted at install time, so the loop is skipped and
        // true is returned.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            // Stops at the first permission that is not granted; an empty array passes and returns
            // true.
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasBackgroundPermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean use = checkPermissions(context, BACKGROUND_PERMS);
        LocateLogUtil.log2Logan(TAG + "hasCoarsePermission: " + use, 1);
        return use;
    }

    // FINE 为 false && COARSE 为 true 才有效
    public static boolean hasCoarseButFinePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasFine = hasFinePermission(context);
        boolean hasCoarse = hasCoarsePermission(context);
        // True only when fine location is missing and coarse location is granted.
        boolean result = !hasFine && hasCoarse;
        LocateLogUtil.log2Logan(TAG + "hasCoarseButFinePermission: " + result, 1);
        return result;
    }

    // FINE 或 COARSE 有一个都进行定位
    public static boolean hasCoarseOrFinePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasFine = hasFinePermission(context);
        boolean hasCoarse = hasCoarsePermission(context);
        // Either permission is enough, so a device with only coarse access still counts.
        boolean result = hasFine || hasCoarse;
        LocateLogUtil.log2Logan(TAG + "hasCoarseOrFinePermission: " + result, 1);
        return result;
    }

    public static boolean hasCoarsePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean use = checkPermissions(context, COARSE_PERMS);
        LocateLogUtil.log2Logan(TAG + "hasCoarsePermission: " + use, 1);
        return use;
    }

    public static boolean hasFinePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean use = checkPermissions(context, FINE_PERMS);
        LocateLogUtil.log2Logan(TAG + "hasFinePermission: " + use, 1);
        return use;
    }

    /**
     * 判断是否有定位权限。
     * 只有targetSDK >= 29 时，Q需要精确定位权限，才返回true
     * 其他情况，有粗略，或者精确权限即返回true
     */
    public static boolean hasLocationPermissionForAndroidQ(Context context) {
        if(context == null) {
            return false;
        }
        // Apps targeting below 29 accept either permission; apps targeting 29 or above need fine
        // location.
        if (!isTargetQ(context)) {
            return hasFinePermission(context) || hasCoarsePermission(context);
        }
        return hasFinePermission(context);
    }

    /**
     * 是否适配S targetSdkVersion>=31
     */
    public static boolean aboveTargetS(@NonNull Context context) {
        if(context == null) {
            return false;
        }
        boolean TargetS = false;
        try {
            int versionCode = Build.VERSION.SDK_INT;
            int targetVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
            // Both the device SDK and the app's target SDK must be 31 or above; for example,
            // target 31 on a device with SDK 30 gives false.
            if (targetVersion >= 31 && versionCode >= 31) {
                TargetS = true;
            }
        } catch (Exception e) {

        }
        return TargetS;
    }

    public static boolean hasReadPhoneStatePermission(Context context, String permission) {
        if(context != null) {
            // The check goes through the privacy guard under the "Phone.read" scene, and only a
            // strictly positive result counts as granted.
            return Privacy.createPermissionGuard().checkPermission(context, "Phone.read", permission) > 0;
        }
        return false;
    }

    /**
     * There is no null check here; every caller checks the context for null first.
     */
    private static boolean isTargetQ(@NonNull Context context) {
        boolean TargetQ = false;
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetVersion >= 29) {
            TargetQ = true;
        }
        return TargetQ;
    }
}
