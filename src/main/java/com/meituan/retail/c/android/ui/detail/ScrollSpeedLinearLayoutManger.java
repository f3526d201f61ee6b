/*
 * Sets how fast a vertical RecyclerView's smooth scrolls move. Each smoothScrollToPosition call
 * builds a LinearSmoothScroller whose time per pixel comes from millisecondsPerInch, and
 * initScrollSpeed puts that value back to 25.
 */
package com.meituan.retail.c.android.ui.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/** A vertical list whose smooth scrolls run at a set speed (milliseconds per inch). */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private static final float DEFAULT_MS_PER_INCH = 25f;
    private float millisecondsPerInch = DEFAULT_MS_PER_INCH;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    /** Back to the page's default speed. */
    public void initScrollSpeed() {
        millisecondsPerInch = DEFAULT_MS_PER_INCH;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel, since an inch holds densityDpi pixels: at 25 ms
                // per inch and 480 dpi a pixel takes about 0.052 ms, so a 960-pixel scroll lasts
                // about 50 ms.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
