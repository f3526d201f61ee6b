package com.meituan.android.common.locate.util;

import android.app.ActivityManager;

/** Whether this process is in the foreground now, as the platform ranks it. */
public class ProcessStateMonitoringController {
    private static final ProcessStateMonitoringController INSTANCE = new ProcessStateMonitoringController();

    public static ProcessStateMonitoringController getInstance() {
        return INSTANCE;
    }

    public boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
