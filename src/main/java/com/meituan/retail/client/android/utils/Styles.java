package com.meituan.retail.client.android.utils;

import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.Map;

/**
 * The style helpers under the names the goods lists and pages call them: a text with its style,
 * taken from a style map or from the map registered under a module name. The work is done by
 * the fuller mine.utils.Styles.
 */
public final class Styles {

    private Styles() {
    }

    /** Registers a module's style map; null removes it. */
    public static void register(String module, Map<String, Style> styles) {
        com.meituan.retail.client.android.mine.utils.Styles.registerStyles(module, styles);
    }

    public static void putStyleMap(String module, Map<String, Style> styles) {
        register(module, styles);
    }

    public static void setStyles(String module, Map<String, Style> styles) {
        register(module, styles);
    }

    /** The style map registered under a module name or style id; null when none is. */
    public static Map<String, Style> parseStyles(String style) {
        return com.meituan.retail.client.android.mine.utils.Styles.parseStyleMap(style);
    }

    /** Shows the text with its style from the module's map; no text hides the view. */
    public static void apply(TextView view, StyleText styleText, String module) {
        bindText(view, styleText, com.meituan.retail.client.android.mine.utils.Styles.getStyles(module));
    }

    /** Shows the text with its style from styles; no text hides the view. */
    public static void apply(TextView view, StyleText styleText, Map<String, Style> styles) {
        bindText(view, styleText, styles);
    }

    public static void applyStyle(TextView view, StyleText styleText, String module) {
        apply(view, styleText, module);
    }

    public static void applyStyle(TextView view, StyleText styleText, Map<String, Style> styles) {
        bindText(view, styleText, styles);
    }

    public static void bindStyleText(TextView view, StyleText styleText, Map<String, Style> styles) {
        bindText(view, styleText, styles);
    }

    public static void bindText(TextView view, StyleText styleText, Map<String, Style> styles) {
        com.meituan.retail.client.android.mine.utils.Styles.applyStyleMap(view, styleText, styles);
    }

    /** Sets the text with its style from styles; the view's visibility stays. */
    public static void setStyledText(TextView view, StyleText styleText, Map<String, Style> styles) {
        com.meituan.retail.client.android.mine.utils.Styles.setStyledText(view, styleText, styles);
    }

    public static void setStyledText(TextView view, StyleText styleText, String module) {
        setStyledText(view, styleText, com.meituan.retail.client.android.mine.utils.Styles.getStyles(module));
    }

    public static boolean isEmpty(StyleText styleText) {
        return com.meituan.retail.client.android.mine.utils.Styles.isTextEmpty(styleText);
    }

    /** The text alone, "" for none. */
    public static String getText(StyleText styleText) {
        return isEmpty(styleText) ? "" : styleText.text;
    }

    public static String format(StyleText styleText) {
        return getText(styleText);
    }
}
