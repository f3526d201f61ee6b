/*
 * Static helpers for the update flow. They read the version codes of the installed app and of a
 * downloaded APK, decide whether an update is forced, build a per-release preference key, and show
 * a snackbar on the activity that ActivityTracker reports as current. isLocalPackageValid deletes
 * a downloaded APK whose version is below the server's, so a stale file is discarded rather than
 * reused.
 */
package com.meituan.android.uptodate.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.io.File;
import java.util.List;

public final class UpdateUtils {

    public static final String TAG = "uptodate";

    /**
     * Falls back to 0 when the package manager is missing or the lookup throws, so a 0 result
     * means unknown.
     */
    public static long getVersionCode(Context context) {
        long versionCode = 0L;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (pi != null) {
                    // API 28 and later expose the full long version code; older versions only have
                    // the int versionCode field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = pi.getLongVersionCode();
                    } else {
                        versionCode = pi.versionCode;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getDownloadStartTimeKey(VersionInfo info) {
        if (info == null) {
            return "";
        }
        // For publishType 2 and publishId 105 this yields download_start_time_2_105_ followed by
        // the manager's key suffix, giving each release its own key.
        return new StringBuilder("download_start_time").append("_").append(info.publishType)
                .append("_").append(info.publishId).append("_").append(UpgradeManager.getInstance().getKeySuffix()).toString();
    }

    public static boolean isLocalPackageValid(Context context, int serverVersionCode) {
        boolean zhengxingValid = false;
        if (context == null) {
            return false;
        }
        String patchPath = PassportUtils.getUpdateApkPath(context);
        if (TextUtils.isEmpty(patchPath)) {
            return false;
        }
        File file = new File(patchPath);
        if (file.exists()) {
            PackageManager pm = context.getPackageManager();
            long patchCode = 0L;
            if (pm != null) {
                try {
                    PackageInfo pi = pm.getPackageArchiveInfo(patchPath, PackageManager.GET_META_DATA);
                    if (pi != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            patchCode = pi.getLongVersionCode();
                        } else {
                            patchCode = pi.versionCode;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The APK is valid when its code is at least the server's: code 120 passes for server
            // code 120 but fails for 121. An unreadable archive leaves patchCode at 0 and fails
            // for any positive server code.
            if (patchCode >= serverVersionCode) {
                zhengxingValid = true;
            }
            if (!zhengxingValid) {
                file.delete();
                return zhengxingValid;
            }
        }
        // Also false when no file exists at the path, in which case nothing is deleted.
        return zhengxingValid;
    }

    public static boolean isForceUpdate(VersionInfo info, Context context) {
        if (info == null || context == null) {
            Log.d(TAG, "check versionInfo or context is null, forceupdate=0");
            return false;
        }
        // Forced only when forceupdate is 1: netLimit 0 forces regardless of connection, netLimit
        // 1 forces only while Wi-Fi is connected, and any other netLimit value never forces.
        if (info.forceupdate == 1 && (info.netLimit == 0 
                || (info.netLimit == 1 && NetworkUtils.isWifiConnected(context)))) {
            Log.d(TAG, "realForceUpdate forceupdate=1");
            return true;
        }
        return false;
    }

    public static void showToast(String content) {
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            // Does nothing when no activity is tracked, so messages sent before any activity
            // starts are dropped.
            SnackbarBuilder.makeWithActivity(currentActivity, content, -1).show();
        }
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
}
