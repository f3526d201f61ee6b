/*
 * Callback interface reporting whether the window gained or lost focus.
 */
package com.meituan.android.payrouter.remake.base;

@NoUniquely
public interface WindowFocusListener {

    void onWindowFocusChanged(boolean hasFocus);
}
