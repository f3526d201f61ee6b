package com.meituan.roodesign.widgets.resources;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * The color a view shows: its solid background color, else a text view's current text color,
 * else transparent.
 */
public final class ViewColorResolver {
    private ViewColorResolver() {
    }

    @ColorInt
    public static int getColor(@NonNull View view) {
        if (view.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) view.getBackground()).getColor();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getCurrentTextColor();
        }
        return Color.TRANSPARENT;
    }
}
