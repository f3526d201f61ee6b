package com.meituan.retail.c.android.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Styles {
    public static final String TAG = "Styles";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleModule {
    }

    /**
     * Static and mutable, shared by every caller; entries stay until they are removed.
     */
    public static Map<String, Map<String, Object>> styles = new HashMap<>();


    /** Registers the styles of a module (e.g. a list's cells) where the cells read them (category Styles.getStyleMap). */
    public static void put(String module, Map<String, Style> styleMap) {
        com.meituan.retail.c.android.category.utils.Styles.setStyleMap(module, styleMap);
    }

    /** Shows the text with its style from styles; no text hides the view. */
    public static void bindStyleText(TextView view, StyleText styleText, Map<String, Style> styles) {
        com.meituan.retail.client.android.mine.utils.Styles.applyStyleMap(view, styleText, styles);
    }

    /** Sets the text with its style from styles; the view's visibility stays. */
    public static void setStyledText(TextView view, StyleText styleText, Map<String, Style> styles) {
        com.meituan.retail.client.android.mine.utils.Styles.setStyledText(view, styleText, styles);
    }

    /** Sets the text alone. */
    public static void setStyleText(TextView view, StyleText styleText) {
        com.meituan.retail.client.android.mine.utils.Styles.setStyleText(view, styleText);
    }

    /** The colour a string such as "#FF0000" names; defaultColor when it is empty or no colour. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The styled text's words; "" when it or they are missing. */
    public static String nullToEmpty(StyleText styleText) {
        return styleText == null || styleText.text == null ? "" : styleText.text;
    }

    /** The styled text's words, under the name the home's tabs call; "" when missing. */
    public static String getText(StyleText styleText) {
        return nullToEmpty(styleText);
    }
}
