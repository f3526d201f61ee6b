package com.meituan.retail.android.splash;

/**
 * Told when the splash shows and when it finishes, with the finish reason.
 */
public interface SplashMarker {

    void onSplashFinish(int reason);

    void onSplashShow();
}
