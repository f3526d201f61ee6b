/*
 * Converts dp to pixels by handing off to DisplayUtils.dp2px, so rounding is identical.
 */
package com.meituan.android.base.ui;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
