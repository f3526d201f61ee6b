package com.dianping.agentsdk.framework;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Converts density-independent pixels to pixels for the page framework, and compares layouts.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Whether two frame layouts place a view alike: same size, gravity and margins.
     */
    public static boolean isSameLayoutParams(FrameLayout.LayoutParams a, FrameLayout.LayoutParams b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.width == b.width && a.height == b.height && a.gravity == b.gravity
                && a.leftMargin == b.leftMargin && a.topMargin == b.topMargin
                && a.rightMargin == b.rightMargin && a.bottomMargin == b.bottomMargin;
    }
}
