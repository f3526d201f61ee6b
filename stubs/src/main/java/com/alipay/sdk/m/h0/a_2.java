package com.alipay.sdk.m.h0;

import android.content.Context;

/**
 * STAND-IN for the device-id helper service of the phone's vendor (the advertising id), which
 * can't be had here: it starts, reports itself unsupported and gives no id.
 */
public final class a_2 {
    private a_2() {
    }

    /** Starts the helper: there is no service to bind to. */
    public static void h(Context context) {
    }

    /** Whether the device offers the id: never here. */
    public static boolean c() {
        return false;
    }

    /** The id, null when there is none. */
    public static String e(Context context) {
        return null;
    }
}
