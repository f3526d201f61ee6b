/*
 * Click listener exposed as one shared static instance; handling a click changes no state.
 */
package com.sankuai.android.share.common;

import android.view.View;

/**
 * 点击时不做任何处理的监听器
 */
public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
        int current = ShareDialogFragment.DEFAULT_VALUE;
    }
}
