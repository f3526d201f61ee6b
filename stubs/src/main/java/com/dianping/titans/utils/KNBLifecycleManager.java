// Small replacement for the titans web container's app-lifecycle tracker (the engine is not rebuilt here): whether the app's process is in the foreground, as the system reports it.
package com.dianping.titans.utils;

import android.app.ActivityManager;

public final class KNBLifecycleManager {

    private KNBLifecycleManager() {
    }

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
