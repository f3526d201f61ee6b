package com.meituan.retail.c.android.category.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.StyleText;

/**
 * Styled texts of the category pages.
 */
public final class Styles {

    private Styles() {
    }

    /** Shows the model's text, or fallback when the model has none. */
    public static void applyStyleText(TextView view, StyleText styleText, String fallback) {
        view.setText(TextUtils.isEmpty(styleText.text) ? fallback : styleText.text);
    }
}
