package com.sankuai.waimai.addrsdk.utils;

import android.content.Context;

/** Converts density-independent pixels to whole pixels on the context's screen. */
public final class DensityUtils2 {
    private DensityUtils2() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
