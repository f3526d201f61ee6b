/*
 * Holds an immutable snapshot of a view's on-screen bounds, size and visible ratio, using -1 for
 * unknown values. fromView records bounds only, and fromVisibleRect adds how much of the view is
 * shown. verticalOverlapRatio compares two snapshots, and toString serializes one to JSON with
 * Gson.
 */
package com.meituan.android.cashier.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class ViewLayoutCalculation {

    /**
     * Returned for a null view; every field is -1.
     */
    public static final ViewLayoutCalculation EMPTY = new ViewLayoutCalculation(-1, -1, -1, -1, -1, -1, -1.0f);

    public final int left, top, right, bottom, width, height;
    public final float visibleRatio;

    public ViewLayoutCalculation(
            int left, int top, int right, int bottom,
            int width, int height,
            float visibleRatio
    ) {
        NativeCodeRemovalMonitor.reportClassMethod("ViewLayoutCalculation", "ViewLayoutCalculation");
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        this.visibleRatio = visibleRatio;
    }

    public static ViewLayoutCalculation fromView(View view) {
        if (view == null) return EMPTY;
        final int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        final int left = pos[0];
        final int top = pos[1];
        final int right = left + view.getWidth();
        final int bottom = top + view.getHeight();

        // The ratio stays -1 because only the bounds are measured here.
        return new ViewLayoutCalculation(left, top, right, bottom, view.getWidth(), view.getHeight(), -1.0f);
    }

    public static ViewLayoutCalculation fromVisibleRect(View view) {
        if (view == null) return EMPTY;
        final ViewLayoutCalculation out = fromView(view);
        final Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        float visibleRatio = -1.0f;
        // A ratio is computed only when the visible part starts at the view's top, meaning it is
        // clipped at the bottom. For example, a height of 200 and a rect bottom of 150 give 0.75.
        if (rect.top == 0) {
            // 仅支持底部滑出，暂不支持从页面中被完全推走
            visibleRatio = rect.bottom / (float) view.getHeight();
        }
        final ViewLayoutCalculation partDef = new ViewLayoutCalculation(-1, -1, -1, -1, -1, -1, visibleRatio);
        // Combines the screen bounds from fromView with the ratio worked out above.
        return new ViewLayoutCalculation(out.left, out.top, out.right, out.bottom, out.width, out.height, partDef.visibleRatio);
    }

    /**
     * Returns the fraction of the first view's height that the second covers vertically, or -1
     * when either is null or they do not overlap.
     */
    public static float verticalOverlapRatio(ViewLayoutCalculation top, ViewLayoutCalculation bottom) {
        if (top == null || bottom == null) {
            return -1;
        }
        if (
                top.top >= bottom.bottom
                        || top.bottom <= bottom.top
        ) {
            return -1;
        }

        float ratio = 1.0f;

        // Example: top spans 0 to 100 and bottom spans 60 to 300, giving 40/100 = 0.4. In the
        // else-if branch, top spans 250 to 350, giving 50/100 = 0.5. Any other arrangement, such
        // as one view inside the other, keeps 1.0.
        if (top.top <= bottom.top && top.bottom <= bottom.bottom) {
            ratio = (top.bottom - bottom.top) / (float) top.height;
        } else if (top.top > bottom.top && top.bottom > bottom.bottom) {
            ratio = (bottom.bottom - top.top) / (float) top.height;
        }

        return ratio;
    }

    @NonNull
    @Override
    public String toString() {
        return GsonProvider2.getGson().toJson(this);
    }
}
