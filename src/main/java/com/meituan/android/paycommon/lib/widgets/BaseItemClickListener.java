package com.meituan.android.paycommon.lib.widgets;

import android.view.View;

/**
 * A click listener of a pay list's items: one tap at a time, as BaseClickListener takes them.
 */
public abstract class BaseItemClickListener extends BaseClickListener {

    @Override
    public final void onViewClick(View view) {
        onItemClick(view);
    }

    public abstract void onItemClick(View view);
}
