package com.sankuai.meituan.mapsdk.core.utils;

import android.content.res.Resources;

/** Converts density-independent pixels to pixels on this device's screen. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
