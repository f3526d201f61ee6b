/*
 * Fluent builder around a single GradientDrawable. Each setter mutates that drawable and returns
 * the builder, and applyTo installs it as a view's background. Calling applyTo on several views
 * shares the one drawable instance, so later setter calls change all of them.
 */
package com.sankuai.android.share.common.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

public final class GradientBuilder {

    public final GradientDrawable drawable;

    public GradientBuilder() {
        drawable = new GradientDrawable();
    }



    /**
     * 渐变色（从左到右）
     */
    public GradientBuilder setGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int[] colors = new int[]{startColor, endColor};
        drawable.setOrientation(orientation);
        // Whichever of setGradientColors and setSolidColor runs last decides the fill, because
        // GradientDrawable keeps either a colour array or a solid colour.
        drawable.setColors(colors);
        return this;
    }


    public static GradientBuilder create() {
        return new GradientBuilder();
    }

    public void applyTo(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * 圆角
     */

    public GradientBuilder setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    /**
     * 边框
     */

    public GradientBuilder setStroke(int width, @ColorInt int color) {
        drawable.setStroke(width, color);
        return this;
    }

    /**
     * 纯色
     */

    public GradientBuilder setSolidColor(@ColorInt int color) {
        drawable.setColor(color);
        return this;
    }

}
