package com.dianping.agentsdk.framework;

import android.content.Context;

/**
 * Size conversions of the page framework.
 */
public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
