package com.meituan.retail.c.android.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers for the colours that the server sends with labels and tags, and for the click type that
 * a clickable view carries as its tag.
 */
public class ClickTypeUtils {

    /**
     * The click type set on the view with setTag(int type); -1 when the view carries none.
     */
    public static int getClickType(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof Integer ? (Integer) tag : -1;
    }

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
