package com.squareup.picasso;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Base of the transformations that fit a bitmap to an output size: {@link #a} is the output width
 * and {@link #b} the output height, taken from the screen of the given context.
 */
public abstract class ContextTransformation implements Transformation {
    /** Output width in pixels. */
    public int a;
    /** Output height in pixels. */
    public int b;

    public ContextTransformation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.a = metrics.widthPixels;
        this.b = metrics.heightPixels;
    }

    @Override
    public abstract String key();
}
