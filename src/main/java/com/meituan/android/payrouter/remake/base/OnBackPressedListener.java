package com.meituan.android.payrouter.remake.base;

/**
 * The back-press listener under the name the cashier adapters use.
 */
public interface OnBackPressedListener extends BackPressedListener {
}
