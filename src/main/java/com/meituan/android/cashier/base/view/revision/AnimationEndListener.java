/*
 * Callback with no arguments, run once an animation has ended.
 */
package com.meituan.android.cashier.base.view.revision;

public interface AnimationEndListener {

    void onAnimationEnd();
}
