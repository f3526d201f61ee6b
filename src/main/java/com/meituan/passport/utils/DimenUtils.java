package com.meituan.passport.utils;

import android.content.Context;

/** Size conversions of the passport pages. */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** dp in pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Utils.dpToPx(context, dp);
    }
}
