package com.meituan.android.common.dfingerprint.collection.collectors;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** The app's own facts the guard's report carries. */
public final class AppInfoCollector {
    private AppInfoCollector() {
    }

    public static String getAppDetails(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return "target=" + info.targetSdkVersion + ",debuggable=" + ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /** 1 while the app is in the foreground as the guard counts it, else 0. */
    public static int getAppState(Context context) {
        return com.meituan.android.common.mtguard.LifecycleManager.isInForeground() ? 1 : 0;
    }

    public static String getAppExtras(Context context) {
        return context.getPackageName();
    }
}
