package com.meituan.android.recce.views.text;

/** Marks the spans the Recce text views set, so that they can be told from spans of other origins. */
public interface ReactSpan {
}
