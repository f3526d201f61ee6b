/*
 * Bridges Yoga's measure modes and Android's packed View.MeasureSpec ints: toMeasureSpec turns a
 * Yoga size and mode into a spec, and resolveSize reads a spec back to settle a desired size, with
 * getMode, getSize and makeMeasureSpec as thin wrappers over View.MeasureSpec.
 */
package com.sankuai.waimai.mach.text;

import android.view.View;

import com.facebook.yoga.YogaMeasureMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SizeSpec {


    /**
     * Sizes are rounded up, e.g. 10.2 with EXACTLY packs 11 in EXACTLY mode; UNDEFINED ignores
     * size and packs 0 with UNSPECIFIED.
     */
    public static int toMeasureSpec(float size, final YogaMeasureMode yogaMeasureMode) {
        final int mode, resultSize;
        switch (yogaMeasureMode) {
            case EXACTLY:
                mode = View.MeasureSpec.EXACTLY;
                resultSize = (int) Math.ceil(size);
                break;
            case UNDEFINED:
                mode = View.MeasureSpec.UNSPECIFIED;
                resultSize = 0;
                break;
            case AT_MOST:
                mode = View.MeasureSpec.AT_MOST;
                resultSize = (int) Math.ceil(size);
                break;
            default:
                throw new IllegalArgumentException("Unexpected YogaMeasureMode: " + yogaMeasureMode);
        }

        return makeMeasureSpec(resultSize, mode);
    }


    /**
     * EXACTLY returns the spec size whatever was asked, AT_MOST clamps, e.g. spec 100 with size
     * 120 gives 100, and UNSPECIFIED returns size unchanged.
     */
    public static int resolveSize(int measureSpecSize, int size) {
        int result;
        switch (getMode(measureSpecSize)) {
            case View.MeasureSpec.EXACTLY:
                result = getSize(measureSpecSize);
                break;
            case View.MeasureSpec.AT_MOST:
                // 值不能超过 measureSpecSize
                result = Math.min(getSize(measureSpecSize), size);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            default:
                // A spec whose mode bits match none of the three modes throws instead of guessing
                // a size.
                throw new IllegalStateException("Unexpected size mode: " + getMode(measureSpecSize));
        }

        return result;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MeasureSpecMode {
    }

    public static int getMode(int measureSpecSize) {
        return View.MeasureSpec.getMode(measureSpecSize);
    }

    public static int getSize(int measureSpecSize) {
        return View.MeasureSpec.getSize(measureSpecSize);
    }

    public static int makeMeasureSpec(int size, int mode) {
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }
}
