package com.meituan.android.yoda.widget.view;

import android.content.Context;

/** The view a face mask draws into: its size, its context, and a redraw. */
public interface MetricsHelper {
    Context getContext();

    int getWidth();

    int getHeight();

    void invalidate();
}
