/*
 * Classifies whether location can be used by combining PermissionUtil permission checks with
 * LocationUtils' location-service check, and turns the result into a numeric error code.
 * checkLocatePermission chooses its permission rule by whether ProcessStateMonitoringController
 * reports the app in the foreground. getLocationConditionStatus yields one of the
 * LOCATION_STATUS_* values, which errorCodeConvert then maps.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;

public class ConditionCheckUtil {

    public static final int LOCATION_STATUS_OK = 0;
    public static final int LOCATION_STATUS_LACK_PERM = 1;
    public static final int LOCATION_STATUS_LACK_SERVER = 2;
    public static final int LOCATION_STATUS_LACK_BOTH = 3;
    public static final int LOCATION_STATUS_COARSE_PERMS = 4;

    public static boolean checkLocatePermission(Context ctx) {
        if (ProcessStateMonitoringController.getInstance().isAppForeground()){
            //前台有粗略或精确权限之一即可
            return PermissionUtil.hasCoarseOrFinePermission(ctx);
        } else {
            //后台需要 background 权限
            return PermissionUtil.hasBackgroundPermission(ctx);
        }
    }

    /**
     * 获取定位条件检测状态，有可能是有权限没定位，或者有定位没权限
     *
     */
    public static int getLocationConditionStatus(Context ctx) {
        // Only the fine permission counts as permission here; coarse is consulted later, and only
        // when location service is on.
        boolean hasPerm = PermissionUtil.hasFinePermission(ctx);
        boolean hasService = LocationUtils.isLocationServiceStart(ctx);

        if (hasPerm && hasService) {
            return LOCATION_STATUS_OK;
        } else if (!hasPerm && !hasService) {
            // An app with only coarse permission and location service off ends here as LACK_BOTH,
            // because this branch is tested before the coarse check below.
            return LOCATION_STATUS_LACK_BOTH;
        } else if (!hasPerm) {
            if (PermissionUtil.hasCoarsePermission(ctx)) {
                return LOCATION_STATUS_COARSE_PERMS;
            }
            return LOCATION_STATUS_LACK_PERM;
        } else {
            return LOCATION_STATUS_LACK_SERVER;
        }
    }

    /**
     * LACK_PERM maps to 9, LACK_SERVER to 14 and LACK_BOTH to 13, while OK, COARSE_PERMS and any
     * unknown status all fall to the default of 0.
     */
    public static int errorCodeConvert(int locationConditionStatus) {
        switch (locationConditionStatus) {
            case LOCATION_STATUS_LACK_PERM:
                return 9;
            case LOCATION_STATUS_LACK_SERVER:
                return 14;
            case LOCATION_STATUS_LACK_BOTH:
                return 13;
            default:
                return 0;
        }
    }

    public static boolean hasLocationService(Context ctx) {
        return LocationUtils.isLocationServiceStart(ctx);
    }

    public static boolean wifiScanEnable(Context context) {
        // A null context reports wifi scanning as unavailable instead of passing null on to
        // WifiUtils.
        if (context == null) {
            return false;
        }
        return WifiUtils.wifiEnabled(context, "pt-c140c5921e4d3392");
    }

}
