package com.meituan.msc.common.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * The processes the container runs in: the app's main process, and the standard mini-program
 * process (the app's package name with the ":msc" suffix).
 */
public enum MSCProcess {
    MAIN(""),
    STANDARD(":msc");

    private final String suffix;
    private static volatile Context appContext;
    private static volatile String currentName;

    MSCProcess(String suffix) {
        this.suffix = suffix;
    }

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** This process's full name (package name plus suffix); null before init. */
    public String getProcessName() {
        if (appContext == null) {
            init(MSCEnvHelper.getContext());
        }
        return appContext == null ? null : appContext.getPackageName() + suffix;
    }

    public boolean isCurrentProcess() {
        String current = getCurrentProcessName();
        return current != null && TextUtils.equals(current, getProcessName());
    }

    /** The process this code runs in, or null when it is none of them. */
    public static MSCProcess getCurrent() {
        for (MSCProcess process : values()) {
            if (process.isCurrentProcess()) {
                return process;
            }
        }
        return null;
    }

    public static String getCurrentProcess() {
        return getCurrentProcessName();
    }

    public static boolean isMainProcess() {
        return MAIN.isCurrentProcess();
    }

    public static boolean isInMainProcess() {
        return isMainProcess();
    }

    /** Whether this is a mini-program process other than the main one. */
    public static boolean isInMSCProcess() {
        MSCProcess current = getCurrent();
        return current != null && current != MAIN;
    }

    private static String getCurrentProcessName() {
        if (currentName != null) {
            return currentName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentName = Application.getProcessName();
        } else if (appContext != null) {
            ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        currentName = info.processName;
                    }
                }
            }
        }
        return currentName;
    }
}
