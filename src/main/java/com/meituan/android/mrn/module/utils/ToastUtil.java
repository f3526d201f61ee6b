package com.meituan.android.mrn.module.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts for MRN pages. A duration of 0 or less is the short length, anything longer the long one;
 * the *ViewId variants show the toast just below the page view with that id (the top of the window
 * when it isn't found), and the *Margin ones move it by the given pixels.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Activity activity, String message, int duration) {
        showWithGravity(activity, message, duration, Gravity.CENTER);
    }

    public static void showWithGravity(Activity activity, String message, int duration, int gravity) {
        show(activity, message, duration, gravity, 0, 0);
    }

    public static void showWithGravityAndMargin(Activity activity, String message, int duration, int gravity,
                                                int left, int top, int right, int bottom) {
        show(activity, message, duration, gravity, left - right, (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? bottom : top - bottom);
    }

    public static void showWithViewId(Activity activity, String message, int duration, int viewId) {
        showWithGravityAndViewId(activity, message, duration, Gravity.TOP | Gravity.CENTER_HORIZONTAL, viewId);
    }

    public static void showWithGravityAndViewId(Activity activity, String message, int duration, int gravity, int viewId) {
        showWithGravityMarginAndViewId(activity, message, duration, gravity, 0, 0, 0, 0, viewId);
    }

    public static void showWithGravityMarginAndViewId(Activity activity, String message, int duration, int gravity,
                                                      int left, int top, int right, int bottom, int viewId) {
        int anchorBottom = 0;
        View anchor = activity == null || viewId == 0 ? null : activity.findViewById(viewId);
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            anchorBottom = location[1] + anchor.getHeight();
        }
        show(activity, message, duration, (gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP, left - right, anchorBottom + top - bottom);
    }

    private static void show(Activity activity, String message, int duration, int gravity, int xOffset, int yOffset) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast toast = Toast.makeText(activity, message, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
