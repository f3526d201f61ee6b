/*
 * Converts dimension and color strings from layout data into pixels and ARGB ints. initDensity
 * must run before dp values convert, since dpToPx multiplies by the cached density; unitless
 * values instead scale by screen width over 375 through the environment context.
 */
package com.sankuai.waimai.mach.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.sankuai.waimai.mach.common.MachEnvironment;

public class UiUtil {

    public static class ParseValueException extends Exception {
        public ParseValueException(Exception e) {
            super(e);
        }
    }


    /**
     * Stays 0 until initDensity runs, so until then every dp value converts to 0.
     */
    private static float density = 0;

    /**
     * Example: a 1080-pixel-wide screen gives 2.88, so a unitless 100 becomes 288 pixels.
     */
    public static float getWidthScale() {
        return MachEnvironment.getInstance().getContext().getResources().getDisplayMetrics().widthPixels / 375f;
    }

    public static void initDensity(Context context) {
        // Only the first positive density is kept; later calls return early.
        if (0 < density) {
            return;
        } else {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Null or empty input returns 0. The dp and px branches wrap parse failures in
     * ParseValueException, while a malformed unitless value throws NumberFormatException directly.
     */
    public static float parseDimension(String value) throws ParseValueException {
        float retV = 0;
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith("dp")) {
                try {
                    retV = dpToPx(Float.parseFloat(value.substring(0, value.length() - 2)));
                } catch (Exception e) {
                    throw new ParseValueException(e);
                }

            } else if (value.endsWith("px")) {
                try {
                    retV = Float.parseFloat(value.substring(0, value.length() - 2));
                } catch (Exception e) {
                    throw new ParseValueException(e);
                }

            } else {
                // Unitless values are scaled to the screen width
                retV = rpxToPx(Float.parseFloat(value));
            }
        }

        return retV;
    }

    public static float dpToPx(float dip) {
        if (dip == 0) {
            return 0;
        }

        return dip * density;

    }

    public static float rpxToPx(float px) {
        if (px == 0) {
            return 0;
        }

        return px * getWidthScale();
    }

    public static int parseColor(String color) {
        int colorValue = 0;
        try {
            // Any value Color.parseColor rejects yields 0, which is transparent black.
            colorValue = Color.parseColor(color);
        } catch (Exception e) {
        }

        return colorValue;
    }

    public static boolean isSupported() {
        return true;
    }

    public static float parseDimensionSafe(String value) {
        float retV = 0;
        try {
            retV = parseDimension(value);
        } catch (Exception e) {

        }

        return retV;
    }
}
