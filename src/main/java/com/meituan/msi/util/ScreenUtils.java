/*
 * Reads screen facts from Android: a density-scaled fixed size, orientation names, the full
 * display size and the navigation bar height. Only density is kept, in a static field filled
 * lazily on first use.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Surface;
import android.view.WindowManager;

public final class ScreenUtils {

    /**
     * Zero means not yet read; getScaledSize fills it from the app context's display metrics.
     */
    public static float density;

    public static int getScaledSize() {
        if (density == 0.0f) {
            density = com.meituan.msi.MsiEnvironment.getContext().getResources().getDisplayMetrics().density;
        }
        // Converts 55 dp to pixels with rounding: at density 2.75, 151.25 + 0.5 truncates to 151.
        return (int) ((55 * density) + 0.5f);
    }

    public static String getOrientationName(int orientation) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE; every other value, undefined included, maps to
        // portrait.
        return orientation == 2 ? "landscape" : "portrait";
    }

    /**
     * get Screen Orientation, and whether the display rotation could be read
     *
     * @Note only support portrait or landscape, anything else is "unspecified"
     */
    public static Pair<String, Boolean> getScreenOrientation(final int orientation, Activity activity) {
        String currentOrient;
        // If the activity, window manager or display is missing, rotation is taken as 0 and the
        // pair's flag is false.
        boolean canOrient = activity != null && activity.getWindowManager() != null
            && activity.getWindowManager().getDefaultDisplay() != null;
        int rot = canOrient ? activity.getWindowManager().getDefaultDisplay().getRotation() : 0;
        boolean orientKnown = false;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                currentOrient =
                    rot == Surface.ROTATION_270 ? "landscape-inverted" : "landscape";
                orientKnown = canOrient;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                currentOrient =
                    rot == Surface.ROTATION_180 ? "portrait-inverted" : "portrait";
                orientKnown = canOrient;
                break;
            default:
                // Orientations other than landscape and portrait leave the flag false.
                currentOrient = "unspecified";
                break;
        }
        return Pair.create(currentOrient, orientKnown);
    }

    /**
     * get real Size of screen
     */
    public static DisplayMetrics getRealMetrics3(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics dmCurrent = new DisplayMetrics();
        // Working on a copy leaves the resources' metrics object unchanged; getRealMetrics then
        // overwrites the copy with the full display size, system decoration areas included.
        dmCurrent.setTo(displayMetrics);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics
            (dmCurrent);
        return dmCurrent;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the platform's own dimension; 0 is returned when it is absent or the lookup
            // throws.
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }
}
