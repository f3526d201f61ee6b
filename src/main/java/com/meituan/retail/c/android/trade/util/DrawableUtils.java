package com.meituan.retail.c.android.trade.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.meituan.retail.c.android.utils.DensityUtils;

/**
 * Backgrounds that the trade widgets draw in code.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A white card with corners rounded by radiusDp.
     */
    public static GradientDrawable createBackground(Context context, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DensityUtils.dp2px(context, radiusDp));
        return drawable;
    }
}
