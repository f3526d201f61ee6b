/*
 * Reads the app's version name, package name and version code, caching the first two in static
 * fields. A cache counts as filled only when it is non-empty, so an empty or null result, such as
 * one from a null context, is looked up again on the next call.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class AppVersionUtils {
    public static String cachedVersionName;
    public static String cachedPackageName;


    public static String getVersionName(@Nullable Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            String versionName = "";
            if (context != null) {
                try {
                    String packageName = context.getPackageName();
                    PackageInfo packageInfo =
                            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                    versionName = packageInfo.versionName;
                } catch (Exception e) {
                    // Any lookup failure gives "", which leaves the cache open to a retry.
                    versionName = "";
                }
            }
            cachedVersionName = versionName;
        }
        return cachedVersionName;
    }


    public static String getPackageName2(Context context) {
        if (TextUtils.isEmpty(cachedPackageName)) {
            String packageName = "";
            if (context != null) {
                try {
                    // Takes the name from the application context rather than from the given one.
                    packageName = context.getApplicationContext().getPackageName();
                } catch (Exception e) {
                    packageName = "";
                }
            }
            cachedPackageName =  packageName;
        }
        return cachedPackageName;
    }

    public static long getVersionCode(Context context) {
        try {
            // Not cached, so each call queries the package manager again. A null context throws
            // inside the try and so gives -1.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // From API 28, getLongVersionCode returns the full 64-bit code; older releases only
            // offer the int versionCode, which is widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (Throwable e) {
            return -1L;
        }
    }
}
