package com.meituan.retail.c.android.splash;

/** Told once when the splash finishes. */
public interface SplashFinishListener {
    void onSplashFinish();
}
