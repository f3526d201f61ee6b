package com.meituan.android.pay.base.compat;

import android.os.Build;

public final class SdkVersions {
    /**
     * Exact match, so this is false on later releases too.
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT == 29;
    }

    public static boolean isAndroid9() {
        return Build.VERSION.SDK_INT == 28;
    }
}
