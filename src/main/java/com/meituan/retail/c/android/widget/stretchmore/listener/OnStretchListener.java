package com.meituan.retail.c.android.widget.stretchmore.listener;

import com.meituan.retail.c.android.widget.stretchmore.StretchEvents;

/** A stretch listener whose "more" (the list pulled past its end) is called onMoreClick. */
public interface OnStretchListener extends StretchEvents.StretchListener {

    void onMoreClick();

    @Override
    default void onLoadMore() {
        onMoreClick();
    }
}
