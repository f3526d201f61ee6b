/*
 * Decides whether launch metrics apply by finding this process among the running app processes and
 * comparing its name with the package name, so a process under any other name answers false.
 */
package com.meituan.retail.c.android.pandora;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

/** Launch metrics are taken in the app's main process only. */
public final class MetricsHelper {

    private MetricsHelper() {
    }

    public static boolean isMetricsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // A null context, a missing service, a missing list or no matching pid also answer
            // false.
            if (info.pid == Process.myPid()) {
                return TextUtils.equals(info.processName, context.getPackageName());
            }
        }
        return false;
    }
}
