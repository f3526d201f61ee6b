package com.meituan.retail.c.android.category.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.HashMap;
import java.util.Map;

/**
 * Styled texts of the category pages.
 */
public final class Styles {

    private Styles() {
    }

    private static final Map<String, Map<String, Style>> STYLE_MAPS = new HashMap<>();

    /** The styles the backend gave a page's module (its key), for its rows to show their texts in. */
    public static void setStyleMap(String module, Map<String, Style> styleMap) {
        STYLE_MAPS.put(module, styleMap);
    }

    /** The same as setStyleMap, under the name the coupon add-on page calls. */
    public static void putStyleMap(String module, Map<String, Style> styleMap) {
        setStyleMap(module, styleMap);
    }

    /** The same as setStyleMap, under the name the add-on page calls. */
    public static void register(String module, Map<String, Style> styleMap) {
        setStyleMap(module, styleMap);
    }

    /** The same as setStyleMap, under the name the search result page calls. */
    public static void put(String module, Map<String, Style> styleMap) {
        setStyleMap(module, styleMap);
    }

    public static Map<String, Style> getStyleMap(String module) {
        return STYLE_MAPS.get(module);
    }

    /** Shows the model's text, or fallback when the model has none. */
    public static void applyStyleText(TextView view, StyleText styleText, String fallback) {
        view.setText(TextUtils.isEmpty(styleText.text) ? fallback : styleText.text);
    }
}
