/*
 * Reads the app's own package info and compares its first-install time with its last-update time.
 */
package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.retail.c.android.AppContext;

/** Whether this is the app's first install: never updated since it was installed. */
public final class InstallStateUtils {

    private InstallStateUtils() {
    }

    public static boolean isFirstInstall() {
        Context context = AppContext.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times match until an update replaces the package; after that lastUpdateTime
            // is later.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, the app is reported as not a first
            // install.
            return false;
        }
    }
}
