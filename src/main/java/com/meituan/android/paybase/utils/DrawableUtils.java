/*
 * Builds rectangle GradientDrawable backgrounds with a fill color and rounded corners, and sets a
 * drawable as a view's background.
 */
package com.meituan.android.paybase.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

public final class DrawableUtils {

    public static GradientDrawable createRoundedBackground(float radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(solidColor);
        return drawable;
    }

    /**
     * setCornerRadii reads radius as x/y pairs per corner, from top-left going clockwise, so it
     * needs eight values; for example {8,8,8,8,0,0,0,0} rounds only the top corners.
     */
    public static GradientDrawable createCornerBackground(float[] radius, @ColorInt int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radius);
        drawable.setColor(solidColor);
        return drawable;
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

}
