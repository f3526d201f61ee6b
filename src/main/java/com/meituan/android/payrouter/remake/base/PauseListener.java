package com.meituan.android.payrouter.remake.base;

/**
 * Told when the router page pauses.
 */
@NoUniquely
public interface PauseListener {
    void onPause();
}
