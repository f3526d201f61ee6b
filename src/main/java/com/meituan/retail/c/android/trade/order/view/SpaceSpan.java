package com.meituan.retail.c.android.trade.order.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 * A span that takes the given width in pixels and draws nothing, so the text after it starts
 * indented by that width.
 */
public class SpaceSpan extends ReplacementSpan {

    private final int width;

    public SpaceSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
    }
}
