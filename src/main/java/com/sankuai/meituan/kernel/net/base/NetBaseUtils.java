package com.sankuai.meituan.kernel.net.base;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dianping.nvnetwork.NVGlobal;

/**
 * The app context and screen metrics the network kernel reports with its requests; the context
 * is the one the network stack was set up with (NVGlobal.init).
 */
public final class NetBaseUtils {

    private NetBaseUtils() {
    }

    public static Context getAppContext() {
        return NVGlobal.context();
    }

    private static DisplayMetrics metrics() {
        Context context = getAppContext();
        return context != null ? context.getResources().getDisplayMetrics() : null;
    }

    /** Screen width in pixels, 0 before the stack is set up. */
    public static int getScreenWidth() {
        DisplayMetrics m = metrics();
        return m != null ? m.widthPixels : 0;
    }

    public static int getScreenHeight() {
        DisplayMetrics m = metrics();
        return m != null ? m.heightPixels : 0;
    }

    public static float getScreenDensity() {
        DisplayMetrics m = metrics();
        return m != null ? m.density : 0f;
    }
}
