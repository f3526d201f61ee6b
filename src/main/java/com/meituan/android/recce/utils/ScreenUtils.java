/*
 * Reads the default display's pixel size and density once and keeps them in static fields,
 * returning them as pixels or as dp. The first getter called with a non-null Context fills all
 * three values, and the other getters then reuse them.
 */
package com.meituan.android.recce.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static int screenHeightPixels;
    private static int screenWidthPixels;
    /**
     * Boxed, so null means the metrics have not been read yet.
     */
    private static Float density;

    public static float getScreenDensity(Context context) {
        if (density == null && context != null) {
            init(context);
        }
        // Returns -1 when no Context was ever available to read the metrics.
        return density == null ? -1 : density;
    }

    public static int getScreenHeightDp(Context context) {
        if (screenHeightPixels == 0 && context != null) {
            init(context);
        }
        // dp is pixels divided by density, with the fraction dropped: 1080 px at density 2.75
        // gives 392.7, returned as 392.
        return (int) (screenHeightPixels / density);
    }

    public static int getScreenHeightPixels(Context context) {
        if (screenHeightPixels == 0 && context != null) {
            init(context);
        }
        return screenHeightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        if (screenWidthPixels == 0 && context != null) {
            init(context);
        }
        return (int) (screenWidthPixels / density);
    }

    public static int getScreenWidthPixels(Context context) {
        if (screenWidthPixels == 0 && context != null) {
            init(context);
        }
        return screenWidthPixels;
    }

    /**
     * A zero pixel value makes the getters call this again, so a failed or empty read is retried
     * on the next call.
     */
    private static void init(Context context) {
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeightPixels = displayMetrics.heightPixels;
            screenWidthPixels = displayMetrics.widthPixels;
            density = displayMetrics.density;
        }
    }
}
