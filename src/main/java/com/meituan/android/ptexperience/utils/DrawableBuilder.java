/*
 * Builds a GradientDrawable from chained settings for fill color, corner radius and size, and
 * separately combines two drawables into a selected/unselected StateListDrawable. Each setter
 * returns the same builder, so calls chain from create() to build(). Each build() makes a new
 * drawable from the current field values, so one builder can produce several drawables.
 */
package com.meituan.android.ptexperience.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableBuilder {
    public float cornerRadius;

    /**
     * The -1 defaults passed to setSize leave the drawable with no intrinsic width or height until
     * setWidth is called.
     */
    public int width = -1;

    public int height = -1;

    public int color = Color.TRANSPARENT;

    public DrawableBuilder() {
    }

    public static DrawableBuilder create() {
        return new DrawableBuilder();
    }

    public DrawableBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public DrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * 设置宽度，高度固定为1
     */
    public DrawableBuilder setWidth(int width) {
        this.width = width;
        // Height is always forced to 1 here, so the result is a one-pixel-tall bar of the given
        // width; no other method changes height.
        this.height = 1;
        return this;
    }

    public StateListDrawable createStateSelector(Drawable drawableNormal, Drawable drawableSelect) {
        StateListDrawable bg = new StateListDrawable();
        // The selected entry must be added before the empty state set, because StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_selected}, drawableSelect);
        bg.addState(new int[]{}, drawableNormal);
        return bg;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(width, height);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

}
