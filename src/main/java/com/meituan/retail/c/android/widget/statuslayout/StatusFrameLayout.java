package com.meituan.retail.c.android.widget.statuslayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The status frame (content, loading, empty, failed) under the name the category pages give it;
 * the work is com.meituan.retail.android.widget.statuslayout's.
 */
public class StatusFrameLayout extends com.meituan.retail.android.widget.statuslayout.StatusFrameLayout {

    public StatusFrameLayout(Context context) {
        super(context);
    }

    public StatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The failed layout, its retry button calling the config's retry listener. */
    @SuppressWarnings("deprecation")
    public void showError() {
        showRetryError();
    }
}
