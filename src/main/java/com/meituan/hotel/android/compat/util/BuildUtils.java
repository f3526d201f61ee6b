/*
 * Reports whether the running app is debuggable, by testing the debuggable flag in the application
 * info of the context AppContextProvider supplies.
 */
package com.meituan.hotel.android.compat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dianping.com.nvlinker.AppContextProvider;

/** Whether the app is a debuggable build. */
public final class BuildUtils {
    private BuildUtils() {
    }

    public static boolean isDebug() {
        Context context = AppContextProvider.getContext();
        // With no context available yet, this answers false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
