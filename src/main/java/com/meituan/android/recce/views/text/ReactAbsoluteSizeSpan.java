package com.meituan.android.recce.views.text;

import android.text.style.AbsoluteSizeSpan;

/**
 * ReactAbsoluteSizeSpan is equivalent to {@link AbsoluteSizeSpan}, marked as a {@link ReactSpan}.
 */
public class ReactAbsoluteSizeSpan
    extends AbsoluteSizeSpan
    implements ReactSpan {
    /**
     * size is in pixels, since the dip flag is not set.
     */
    public ReactAbsoluteSizeSpan(int size) {
        super(size);
    }
}
