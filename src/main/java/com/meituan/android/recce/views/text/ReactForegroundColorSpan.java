package com.meituan.android.recce.views.text;

import android.text.style.ForegroundColorSpan;

/**
 * ReactForegroundColorSpan is equivalent to {@link ForegroundColorSpan}, marked as a {@link ReactSpan}.
 */
public class ReactForegroundColorSpan
    extends ForegroundColorSpan
    implements ReactSpan {
    /**
     * color is a packed ARGB int, as ForegroundColorSpan expects.
     */
    public ReactForegroundColorSpan(int color) {
        super(color);
    }
}
