package com.meituan.retail.c.android.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Helpers for the colours that the server sends with labels and tags.
 */
public class ClickTypeUtils {

    /**
     * Sets the text colour from a colour string such as "#FF4B10"; an empty or unparseable string
     * leaves the view's colour as it is.
     */
    public static void setTextColor(TextView textView, String color) {
        if (textView == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException ex) {
            LogUtils.error("ClickTypeUtils", "parseColor " + color, ex);
        }
    }
}
