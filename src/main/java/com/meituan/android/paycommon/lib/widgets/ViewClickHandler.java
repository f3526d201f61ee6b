package com.meituan.android.paycommon.lib.widgets;

import android.view.View;

/**
 * A click handler of the pay pages: one tap at a time, as BaseClickListener takes them.
 */
public abstract class ViewClickHandler extends BaseClickListener {

    @Override
    public final void onViewClick(View view) {
        handleClick(view);
    }

    public abstract void handleClick(View view);
}
