package com.meituan.android.payrouter.remake.base;

/**
 * The back-press listener under the name the one-click cashier uses.
 */
public interface BackPressHandler extends BackPressedListener {
}
