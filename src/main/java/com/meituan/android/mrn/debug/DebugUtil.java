package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** The MRN developer tools work only in a debuggable build. */
public final class DebugUtil {
    private DebugUtil() {
    }

    public static boolean isDebugDisabled(Context context) {
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
