package com.meituan.android.recce.views.text;

import android.text.style.StrikethroughSpan;

/**
 * ReactStrikethroughSpan is equivalent to {@link StrikethroughSpan}, marked as a {@link ReactSpan}.
 */
public class ReactStrikethroughSpan extends StrikethroughSpan implements ReactSpan {
}
