/*
 * Callback interface reporting a visibility change as one flag, true when invisible.
 */
package com.meituan.android.payrouter.remake.base;

@NoUniquely
public interface StateListener {

    void onVisibilityChanged(boolean isInvisible);
}
