package com.squareup.picasso;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Base of the transformations that fit a bitmap to an output size: {@link #outWidth} is the output width
 * and {@link #outHeight} the output height, taken from the screen of the given context.
 */
public abstract class ContextTransformation implements Transformation {
    /** Output width in pixels. */
    public int outWidth;
    /** Output height in pixels. */
    public int outHeight;

    public ContextTransformation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.outWidth = metrics.widthPixels;
        this.outHeight = metrics.heightPixels;
    }

    @Override
    public abstract String key();
}
