/*
 * Checks, by exact name, whether one of the app's processes is running, using ActivityManager's
 * list of running app processes.
 */
package com.meituan.msc.common.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;

import java.util.List;

/** Looks at the app's other processes. */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    /** Whether a process of this app named processName runs now. */
    public static boolean isProcessAlive(String processName) {
        Context context = MSCEnvHelper.getContext();
        // With no context or an empty name there is nothing to look up, so the answer is false.
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null list counts as not running.
        List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // Names must match in full, so a bare package name does not match its ":msc"
                // process.
                if (processName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
