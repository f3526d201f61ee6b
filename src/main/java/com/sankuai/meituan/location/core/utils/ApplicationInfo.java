/*
 * Resolves the current process name and caches it. On API 28 and above it asks Application
 * directly. Otherwise it scans the running processes for this pid, and falls back to the package
 * name.
 */
package com.sankuai.meituan.location.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.sankuai.meituan.location.core.ContextProvider;

/** Facts about the running app: the name of this process. */
public final class ApplicationInfo {
    private static volatile String sProcessName;

    private ApplicationInfo() {
    }

    public static String getProcessName() {
        // Only a non-null name stays cached; a null result is stored as null, so the lookup runs
        // again on the next call.
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        Context context = ContextProvider.getContext();
        if (name == null && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
            // The package name is Android's default name for an app's main process, so it is used
            // when the scan finds no match.
            if (name == null) {
                name = context.getPackageName();
            }
        }
        sProcessName = name;
        return name;
    }
}
