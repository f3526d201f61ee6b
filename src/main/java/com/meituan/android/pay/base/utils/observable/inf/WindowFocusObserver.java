package com.meituan.android.pay.base.utils.observable.inf;

/**
 * Told when the window of the page it is registered with gains or loses focus.
 */
public interface WindowFocusObserver {
    void onWindowFocusChanged(boolean hasFocus);
}
