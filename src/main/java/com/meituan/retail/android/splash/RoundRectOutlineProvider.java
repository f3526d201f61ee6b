/*
 * Outline provider that always reports a rectangle from (0,0) to width×height with zero corner
 * radius; it ignores the view's current size, so clipping with it cuts the view to exactly these
 * dimensions.
 */
package com.meituan.retail.android.splash;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final int width;
    public final int height;

    public RoundRectOutlineProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, this.width, this.height, 0.0f);
    }
}
