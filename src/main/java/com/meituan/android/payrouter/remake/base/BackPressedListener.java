package com.meituan.android.payrouter.remake.base;

/**
 * Told of a back press on the router page; true when the listener consumed it.
 */
@NoUniquely
public interface BackPressedListener {
    boolean onBackPressed();
}
