/*
 * Callback for horizontal scrolling of a view: one method reports a scroll-state change, the other
 * each scroll step with its deltas and running totals.
 */
package com.meituan.android.dynamiclayout.controller;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnHorizontalScrollListener {
    void onScrollStateChanged(View recyclerView, @ScrollState int newState);
    void onScrolled(View recyclerView, int dx, int dy, int totalX, int totalY);

    @Retention(RetentionPolicy.SOURCE)
    @interface ScrollState {
    }

}
