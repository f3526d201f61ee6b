package com.meituan.retail.c.android.ui.listener;

import android.content.Context;

/** A page told of a long press on its tab. */
public interface LongPressListener {
    void onLongPress(Context context);
}
