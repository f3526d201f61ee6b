package com.dianping.agentsdk.framework;

import android.content.Context;
import android.view.ViewGroup;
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
     * Whether two layouts place a view alike: same size and margins, and for frame layouts the
     * same gravity.
     */
    public static boolean isSameLayoutParams(ViewGroup.MarginLayoutParams a, ViewGroup.MarginLayoutParams b) {
        if (a == null || b == null) {
            return a == b;
        }
        int gravityA = a instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) a).gravity : -1;
        int gravityB = b instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) b).gravity : -1;
        return a.width == b.width && a.height == b.height && gravityA == gravityB
                && a.leftMargin == b.leftMargin && a.topMargin == b.topMargin
                && a.rightMargin == b.rightMargin && a.bottomMargin == b.bottomMargin;
    }
}
