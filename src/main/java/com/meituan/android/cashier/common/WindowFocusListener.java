/*
 * Callback for window focus changes, which ICashier extends.
 */
package com.meituan.android.cashier.common;

public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
