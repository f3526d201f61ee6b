/*
 * Builds a map of device state for location reporting, all as strings: the location permission
 * level, the services the activity manager reports as running, SIM presence, airplane mode,
 * keyguard lock, screen state and network type. The lazily created singleton holds no state, so
 * each call reads everything afresh.
 */
package com.meituan.android.common.locate.controller;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.PermissionUtil;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionStateController {
    private static volatile PermissionStateController mPermissionStateController;

    public static PermissionStateController getInstance() {
        if (mPermissionStateController == null) {
            synchronized (PermissionStateController.class) {
                if (mPermissionStateController == null) {
                    mPermissionStateController = new PermissionStateController();
                }
            }
        }
        return mPermissionStateController;
    }

    /**
     * Returns null when no context is available; otherwise every key below is present.
     */
    public Map<String, String> getPermissionState() {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return null;
        }

        Map<String, String> permissionStateInfo = new HashMap<>();
        // The three branches cover every case: 2 means coarse or fine plus background permission,
        // 1 means coarse or fine without background, and 0 means neither coarse nor fine.
        if (PermissionUtil.hasCoarseOrFinePermission(context) && PermissionUtil.hasBackgroundPermission(context)) {
            permissionStateInfo.put("loc_perm_state", "2");
        } else if (PermissionUtil.hasCoarseOrFinePermission(context) && !PermissionUtil.hasBackgroundPermission(context)) {
            permissionStateInfo.put("loc_perm_state", "1");
        } else if (!PermissionUtil.hasCoarseOrFinePermission(context)) {
            permissionStateInfo.put("loc_perm_state", "0");
        }

        StringBuilder runningServices = new StringBuilder();
        ActivityManager activityManager = Privacy.createActivityManager(context, "pt-c140c5921e4d3392");
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfoList) {
            // Each entry is the class name, "::" and the process, with no separator between
            // services.
            runningServices.append(serviceInfo.service.getClassName()).append("::").append(serviceInfo.process);
        }
        permissionStateInfo.put("foreground_service", runningServices.toString());
        permissionStateInfo.put("hasSim", String.valueOf(CellInfoProvider.getSingleton(context).hasSim()));
        // Airplane mode is true only when the setting reads 1; a missing setting defaults to 0, so
        // it reads false.
        permissionStateInfo.put("isAirplaneMode", String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1));
        permissionStateInfo.put("isKeyguardLocked", String.valueOf(((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()));
        permissionStateInfo.put("isScreenOn", String.valueOf(((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn()));
        permissionStateInfo.put("network_type", LocationUtils.getNetworkType(context));
        return permissionStateInfo;
    }
    private PermissionStateController() {
    }
}
