package com.meituan.retail.c.android.image.utils;

import android.view.View;
import android.view.ViewGroup;

/** Fixes one side of an image view from the other and an aspect ratio (width / height). */
public final class ImageViewViewMeasureUtils {
    private ImageViewViewMeasureUtils() {
    }

    /** The width and height measure specs, rewritten in place. */
    public static final class Spec {
        public int width;
        public int height;

        @Override
        public String toString() {
            return "Spec{" + View.MeasureSpec.toString(width) + ", " + View.MeasureSpec.toString(height) + "}";
        }
    }

    /**
     * With a positive ratio, a side whose layout size is 0 or wrap_content is computed from the
     * other: the height first, else the width. Padding is kept out of the ratio.
     */
    public static void updateMeasureSpec(Spec spec, float aspectRatio, ViewGroup.LayoutParams layoutParams, int widthPadding, int heightPadding) {
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        if (adjustable(layoutParams.height)) {
            int widthSize = View.MeasureSpec.getSize(spec.width);
            int desiredHeight = (int) ((widthSize - widthPadding) / aspectRatio + heightPadding);
            int height = View.resolveSize(desiredHeight, spec.height);
            spec.height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else if (adjustable(layoutParams.width)) {
            int heightSize = View.MeasureSpec.getSize(spec.height);
            int desiredWidth = (int) ((heightSize - heightPadding) * aspectRatio + widthPadding);
            int width = View.resolveSize(desiredWidth, spec.width);
            spec.width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
    }

    private static boolean adjustable(int layoutSize) {
        return layoutSize == 0 || layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
