package com.sankuai.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/** The name of this process and whether it is the app's main process. */
public final class ProcessUtils {
    public static volatile String currentProcessName;

    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        if (currentProcessName == null) {
            currentProcessName = Application.getProcessName();
        }
        return currentProcessName;
    }

    /** Application.getProcessName, else the activity manager's entry for this pid. */
    public static String getCurrentProcessName(Context context) {
        String name = getCurrentProcessName();
        if (!TextUtils.isEmpty(name) || context == null) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    currentProcessName = info.processName;
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The main process carries the package name; an unknown name counts as main. */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getCurrentProcessName(context);
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }

    /** Whether this is the process named package name + suffix (e.g. ":dppushservice"). */
    public static boolean isProcess(Context context, String suffix) {
        return context != null && TextUtils.equals(getCurrentProcessName(context), context.getPackageName() + suffix);
    }

    /** Whether a process with the package name runs (always, from the main process itself). */
    public static boolean isMainProcessAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (isMainProcess(context)) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (context.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether this process runs a 64-bit runtime. */
    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
