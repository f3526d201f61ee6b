package com.meituan.retail.c.android.trade;

import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.trade.bean.style.Style;

import java.util.Map;

/**
 * The trade pages' styled texts: the styles that an answer carries are kept by module in the
 * app's Styles.
 */
public final class Styles {

    private Styles() {
    }

    public static void putStyleMap(String module, Map<String, Style> styles) {
        com.meituan.retail.consumer.android.trade.Styles.registerStyles(module, styles);
    }

    /**
     * Shows the styled text, or defaultText when it has none.
     */
    public static void applyStyle(TextView view, StyleText style, String defaultText) {
        String text = TextUtils.isEmpty(style.text) ? defaultText : style.text;
        view.setText(text);
    }
}
