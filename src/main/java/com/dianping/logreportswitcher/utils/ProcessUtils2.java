/*
 * Finds the current process's name by matching its pid against the ActivityManager's list of
 * running processes, then checks whether that name equals the application's declared process name.
 * Both answers are cached in volatile static fields. Each is read first without a lock and then
 * computed under its own lock object. isMainProcess depends on getProcessName, and a null name is
 * stored as null, so a failed lookup is retried on the next call.
 */
package com.dianping.logreportswitcher.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtils2 {
    /**
     * Null until a lookup succeeds; it is boxed so that null can mean the answer is not yet known.
     */
    public static volatile Boolean isMainProcess;
    public static volatile String processName;
    public static Object mainProcessLock = new Object();
    public static Object processNameLock = new Object();

    public static boolean isMainProcess(Context context) {
        if (isMainProcess != null) {
            return isMainProcess;
        }
        synchronized (mainProcessLock) {
            // A null context or an unknown name returns false without caching it, so a later call
            // with a usable context can still decide.
            if (context == null) {
                return false;
            }
            String processName = getProcessName(context);
            if (processName == null) {
                return false;
            }

            isMainProcess = processName.equals(context.getApplicationInfo().processName);

            return isMainProcess;
        }
    }

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        synchronized (processNameLock) {
            String currentProcName = null;
            try {
                if (context != null) {
                    int pID = android.os.Process.myPid();
                    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager
                            .getRunningAppProcesses();
                    if (procInfos != null && procInfos.size() > 0) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                            if (appProcess != null && appProcess.pid == pID) {
                                currentProcName = appProcess.processName;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                currentProcName = null;
            }
            processName = currentProcName;
            return processName;
        }
    }
}
