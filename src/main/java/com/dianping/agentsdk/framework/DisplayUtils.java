package com.dianping.agentsdk.framework;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the page framework.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
