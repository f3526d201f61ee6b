package com.meituan.android.paybase.widgets.wheelview.listener;

import com.meituan.android.paybase.widgets.wheelview.WheelView;

/**
 * Told when a wheel has stopped scrolling.
 */
public interface OnWheelScrollListener {
    void onScrollingFinished(WheelView wheel);
}
