package com.meituan.retail.c.android.image.mt.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.meituan.retail.c.android.image.options.shape.Shape;

/** What an image view hands to the loader: its uri, shape, scale types, ratio and placeholder. */
public interface PaintViewDelegate {
    Uri getImageURI();

    Shape getImageShape();

    int getActualImageScaleType();

    float getViewAspectRatio();

    void setAspectRatio(float viewAspectRatio);

    int getRoundedOverlayColor();

    Drawable getPlaceholderDrawable();

    int getPlaceholderScaleType();
}
