package com.meituan.android.cashier.widget;

/**
 * Told each time an NSCScrollView scrolls.
 */
public interface ScrollListener {
    void onScrollChanged();
}
