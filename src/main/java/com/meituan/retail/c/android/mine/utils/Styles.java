package com.meituan.retail.c.android.mine.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.StyleText;

/**
 * Styled titles of the My page screens.
 */
public final class Styles {

    private Styles() {
    }

    /** Shows the model's text, or the given text when the model has none. */
    public static void applyStyle(TextView view, StyleText styleText, String text) {
        view.setText(TextUtils.isEmpty(styleText.text) ? text : styleText.text);
    }
}
