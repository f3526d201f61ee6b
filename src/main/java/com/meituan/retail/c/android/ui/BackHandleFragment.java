package com.meituan.retail.c.android.ui;

/**
 * A page's fragment that sees the back key before its activity does.
 */
public interface BackHandleFragment {

    /** True when the fragment consumed the back press and the activity must not handle it. */
    boolean onBackPressed();
}
