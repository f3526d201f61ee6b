package com.meituan.msi.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What is known of the display cutout (notch): the root window insets seen per screen rotation
 * (filled by DisplayCutoutListener) and whether a cutout has been found.
 */
public final class CutoutState {
    /** Root window insets by display rotation. */
    public static final Map<Integer, WindowInsets> rootInsetsMap = new ConcurrentHashMap<>();
    /** Set once a cutout with bounding rects has been seen. */
    public static volatile boolean owner;

    private CutoutState() {
    }

    public static Map<Integer, WindowInsets> getInsetsByRotation() {
        return rootInsetsMap;
    }

    /** Whether the activity's display has a cutout: one seen before, or one in its window's insets now. */
    public static boolean hasCutout(Activity activity) {
        if (owner) {
            return true;
        }
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets != null && insets.getDisplayCutout() != null
                && !insets.getDisplayCutout().getBoundingRects().isEmpty()) {
            owner = true;
        }
        return owner;
    }
}
