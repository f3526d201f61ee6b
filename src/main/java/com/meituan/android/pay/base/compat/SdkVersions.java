package com.meituan.android.pay.base.compat;

import android.os.Build;

public final class SdkVersions {
    /**
     * Exact match, so this is false on later releases too.
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid9() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    /** The releases whose restored router state needs the app's class loader (RouterManager). */
    public static boolean isCompatSystem() {
        return isAndroid9() || isAndroid10();
    }

    /** The release whose opaque pages get their fixed orientation dropped (ActivityCompatHelper). */
    public static boolean isCompatDevice() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }
}
