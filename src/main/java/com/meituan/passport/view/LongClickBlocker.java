/*
 * Shared stateless long-click listener whose onLongClick returns false, reporting the event as not
 * consumed.
 */
package com.meituan.passport.view;

import android.view.View;

public final class LongClickBlocker implements View.OnLongClickListener {
    public static final LongClickBlocker INSTANCE = new LongClickBlocker();

    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
