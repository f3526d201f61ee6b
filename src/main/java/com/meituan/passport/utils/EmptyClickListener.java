/*
 * A shared click listener that ignores taps; use INSTANCE instead of creating new ones.
 */
package com.meituan.passport.utils;

import android.view.View;

/**
* 空回调
* */
public final class EmptyClickListener implements View.OnClickListener {

    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
        // Do nothing
    }
}
