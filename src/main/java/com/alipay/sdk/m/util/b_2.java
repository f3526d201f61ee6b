package com.alipay.sdk.m.util;

/**
 * The app's visible state as the resource loader's foreground monitor sets it: whether the app is
 * in the background, the activity on top and the data of its intent.
 */
public final class b_2 {
    public static volatile boolean i = true;
    public static volatile String g_3 = "background";
    public static volatile String h_3 = "";

    private b_2() {
    }
}
