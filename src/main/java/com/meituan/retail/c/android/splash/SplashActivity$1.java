package com.meituan.retail.c.android.splash;

import android.view.ViewTreeObserver;

import com.meituan.retail.c.android.utils.LaunchTracker;

public class SplashActivity$1 implements ViewTreeObserver.OnDrawListener {

    public final SplashActivity activity;

    public SplashActivity$1(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onDraw() {
        // Removal is posted instead of done here, because ViewTreeObserver rejects removing a draw
        // listener during draw dispatch. The mark records the first draw.
        Runnable removeRun = () -> removeDrawListener(this);
        SplashActivity.getMainHandler(this.activity).postAtFrontOfQueue(removeRun);
    }

    public static void removeDrawListener(SplashActivity$1 listener) {
        listener.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(listener);
        LaunchTracker.mark("splash_ondraw");
    }
}
