package com.meituan.android.recce.views.text;

import android.text.style.BackgroundColorSpan;

/**
 * ReactBackgroundColorSpan is equivalent to {@link BackgroundColorSpan}, marked as a {@link ReactSpan}.
 */
public class ReactBackgroundColorSpan
    extends BackgroundColorSpan
    implements ReactSpan {
    /**
     * color is a packed ARGB int, as BackgroundColorSpan expects.
     */
    public ReactBackgroundColorSpan(int color) {
        super(color);
    }
}
