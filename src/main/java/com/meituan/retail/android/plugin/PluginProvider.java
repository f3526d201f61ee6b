package com.meituan.retail.android.plugin;

import android.app.Activity;

import com.meituan.retail.android.splash.SplashFinishListener;
import com.meituan.retail.android.splash.SplashMarker;

/**
 * The splash shown over the main page: whether to show it, showing it, its state, and the
 * listeners told when it finishes.
 */
public interface PluginProvider {

    boolean shouldShowSplash(Activity activity);

    boolean skipAd();

    void showSplash(Activity activity, SplashMarker listener);

    void addFinishListener(SplashFinishListener listener);

    void removeFinishListener(SplashFinishListener listener);

    int getState();

    void reset();
}
