/*
 * Shows short toasts, skipping null contexts and empty text, and parses colour strings into ARGB
 * ints with a scaled alpha.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts and colour parsing for the verification pages. */
public final class Utils {

    private Utils() {
    }

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            // Resolves the resource and goes through showToast, so an empty string resource shows
            // nothing.
            showToast(context, context.getString(resId));
        }
    }

    /** A colour string ("#rrggbb" or "rrggbb") with its alpha scaled; -1 when it doesn't parse. */
    public static int parseColor(String color, float alphaFactor) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        try {
            // A leading # is added when missing, so ff0000 and #ff0000 parse the same.
            int value = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            // Worked: #ff0000 has alpha 255, so a factor of 0.5 gives round(127.5) = 128.
            int alpha = Math.round(Color.alpha(value) * alphaFactor);
            return Color.argb(alpha, Color.red(value), Color.green(value), Color.blue(value));
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
