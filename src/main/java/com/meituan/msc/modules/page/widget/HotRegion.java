/*
 * Rectangular touch region given in dp and stored in pixels, with a test for whether a touch event
 * falls inside it. Fixed regions are tested in raw event coordinates, while the others are shifted
 * by the caller's scroll offset and status bar height.
 */
package com.meituan.msc.modules.page.widget;

import android.view.MotionEvent;

import com.meituan.msc.common.utils.DisplayUtil;

/**
 * 热区
 */
public final class HotRegion {

    public final boolean fixed;
    public final float left;
    public final float top;
    public final float width;
    public final float height;
    public final String direction;

    /**
     * Each of left, top, width and height is multiplied by display density; with density 3, left
     * 10 becomes 30 pixels.
     */
    public HotRegion(boolean fixed, float left, float top, float width, float height, String direction) {
        this.fixed = fixed;
        this.left = left * DisplayUtil.getDisplayMetrics2().density;
        this.top = top * DisplayUtil.getDisplayMetrics2().density;
        this.width = width * DisplayUtil.getDisplayMetrics2().density;
        this.height = height * DisplayUtil.getDisplayMetrics2().density;
        this.direction = direction;
    }

    public final boolean contains(MotionEvent motionEvent, int scrollX, int scrollY, int followStatusBarHeight) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // A negative width or height never matches; a zero size also never matches because the
        // bounds below are strict.
        if (width < 0 || height < 0) {
            return false;
        }

        // Edges are excluded: with left 30 and width 60, x must lie strictly between 30 and 90.
        if (fixed) {
            return x > left && x < (left + width) && y > top && y < (top + height);
        }
        // Non-fixed regions move with the scroll offset and the status bar height.
        return (x > (left - scrollX) && x < (left + width - scrollX)
                && y > (top - scrollY + followStatusBarHeight)
                && y < (top + height - scrollY + followStatusBarHeight));
    }

    /**
     * Compares with the literal first, so a null direction returns false.
     */
    public static boolean isHorizontal(String direction) {
        return "horizontal".equals(direction);
    }

    public final String getDirection() {
        return direction;
    }

    @Override
    public final String toString() {
        return "HotRegion{" +
                "fixed=" + fixed +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                ", mtSinkModeEventDirection='" + direction + '\'' +
                '}';
    }
}
