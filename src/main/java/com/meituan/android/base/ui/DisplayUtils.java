/*
 * Converts dp to whole pixels by display density, rounding half up: 10 dp at density 2.75 gives
 * 28.
 */
package com.meituan.android.base.ui;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
