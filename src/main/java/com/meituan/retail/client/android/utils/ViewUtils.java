package com.meituan.retail.client.android.utils;

import android.view.View;
import android.view.ViewGroup;

/** Sizes of views. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * The view's width and height in pixels: as laid out, else as its layout params give them,
     * else fallback for each that is still unknown.
     */
    public static int[] getSize(View view, int fallback) {
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        return new int[]{width > 0 ? width : fallback, height > 0 ? height : fallback};
    }
}
