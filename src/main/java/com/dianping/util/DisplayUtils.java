package com.dianping.util;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels.
 */
public class DisplayUtils {

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
