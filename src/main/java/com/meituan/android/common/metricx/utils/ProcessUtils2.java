/*
 * Reports process statistics from /proc and from the activity manager. The fd and thread counts
 * list /proc/<pid>/fd and /proc/<pid>/task and count only the numeric entries, giving 0 when the
 * directory cannot be read. The foreground, running and background checks all use the list of
 * running app processes. That list is empty below API 22 or when the activity manager is
 * unavailable.
 */
package com.meituan.android.common.metricx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ProcessUtils2 {

    public static int getFdCount(int pid) {
        try {
            File[] fileArr = new File("/proc/" + pid + "/fd").listFiles(new FilenameFilter() {

                @Override
                public final boolean accept(File file, String name) {
                    return TextUtils.isDigitsOnly(name);
                }
            });
            // listFiles gives null when the directory is missing or unreadable, so that case
            // counts as zero descriptors.
            if (fileArr == null) {
                return 0;
            }
            return fileArr.length;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static int getThreadCount(int pid) {
        File file = new File("/proc/" + pid + "/task");
        int count = 0;
        // A process that has exited has no task directory, which gives 0.
        if (!file.exists() || !file.isDirectory()) {
            return 0;
        }
        File[] listFiles = file.listFiles(new DigitsFilenameFilter());
        if (!(listFiles == null || listFiles.length == 0)) {
            count = listFiles.length;
        }
        return count;
    }

    public static boolean isAppInBackground(Context context) {
        // Below API 22, this reports foreground without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        boolean allBackground = false;
        List processes = null;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                // A null manager or a null process list is treated as background.
                return true;
            }
            try {
                processes = activityManager.getRunningAppProcesses();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (processes == null) {
                return true;
            }
            allBackground = false;
            Iterator iterator = processes.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    // Importance 100 is IMPORTANCE_FOREGROUND, and larger values rank lower. The
                    // first process at or below 100 ends the loop with false. True therefore needs
                    // at least one process, with every process above 100; an empty list gives
                    // false.
                    if (((android.app.ActivityManager.RunningAppProcessInfo) iterator.next()).importance > 100) {
                        allBackground = true;
                    } else {
                        allBackground = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            return allBackground;
        }
        return allBackground;
    }

    public static boolean isLastAllBackground(Context context) {
        // Reads the flag is_last_all_bg from the new_metrics_trace_config storage, defaulting to
        // false when it was never stored.
        return CIPStorageCenter.instance(context, "new_metrics_trace_config",
                2).getBoolean("is_last_all_bg", false);
    }

    public static boolean isProcessForeground(Context context, String processName) {
        for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses(context)) {
            // The first entry with a matching name decides. Only exactly foreground importance
            // counts, so a merely visible process gives false.
            if (processName.equals(info.processName)) {
                return info.importance == 100;
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        HashSet hashSet = new HashSet();
        for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses(context)) {
            hashSet.add(info.processName);
        }
        // An empty list, as below API 22, always gives false.
        return hashSet.contains(processName);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        // A null context, an older release or any failure gives an empty list instead of null, so
        // callers can iterate without checks.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (activityManager == null) {
                    return list;
                }
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                return runningAppProcesses == null ? list : runningAppProcesses;
            } catch (Throwable e) {
                e.printStackTrace();
                return list;
            }
        }
        return list;
    }

    public static int getCurrentFdCount() {
        return getFdCount(android.os.Process.myPid());
    }

    public static int getCurrentThreadCount() {
        return getThreadCount(android.os.Process.myPid());
    }
}
