package com.meituan.android.paycommon.lib.widgets;

import android.view.View;

/**
 * A click listener of the pay lists: one tap at a time, as BaseClickListener takes them.
 */
public abstract class ThrottledClickListener extends BaseClickListener {

    @Override
    public final void onViewClick(View view) {
        onThrottledClick(view);
    }

    public abstract void onThrottledClick(View view);
}
