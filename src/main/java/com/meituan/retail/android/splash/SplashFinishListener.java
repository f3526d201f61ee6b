/*
 * Single-method callback with no arguments or result.
 */
package com.meituan.retail.android.splash;

public interface SplashFinishListener {
    void onFinish();
}
