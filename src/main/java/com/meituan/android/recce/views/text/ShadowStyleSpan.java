/*
 * Draws a shadow under the spanned characters by setting the paint's shadow layer from fixed
 * offsets, blur radius and color whenever the text is drawn.
 */
package com.meituan.android.recce.views.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Span used to represent text shadow
 */

public class ShadowStyleSpan extends CharacterStyle implements ReactSpan {
    private final float mDx;
    private final float mDy;
    private final float mRadius;
    private final int mColor;

    public ShadowStyleSpan(float dx, float dy, float radius, int color){
        mDx = dx;
        mDy = dy;
        mRadius = radius;
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The radius comes first here, ahead of dx and dy.
        textPaint.setShadowLayer(mRadius, mDx, mDy, mColor);
    }
}
