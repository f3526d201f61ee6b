package com.meituan.android.recce.views.text;

import android.text.style.UnderlineSpan;

/**
 * ReactUnderlineSpan is equivalent to {@link UnderlineSpan}, marked as a {@link ReactSpan}.
 */
public class ReactUnderlineSpan
    extends UnderlineSpan
    implements ReactSpan {
}
