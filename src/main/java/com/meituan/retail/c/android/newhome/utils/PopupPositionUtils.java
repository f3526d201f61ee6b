package com.meituan.retail.c.android.newhome.utils;

import android.content.Context;

import com.meituan.retail.c.android.utils.DensityUtils;

/** The top of a home pop that stands offsetY pixels above the bottom of the screen. */
public final class PopupPositionUtils {

    private PopupPositionUtils() {
    }

    public static int calculateY(Context context, int offsetY, int height) {
        return DensityUtils.getScreenHeight(context) - offsetY - height;
    }

    public static int getPopupOffsetY(Context context, int offsetY, int height) {
        return calculateY(context, offsetY, height);
    }
}
