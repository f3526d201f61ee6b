/*
 * Receives the result of loading a splash ad image and hands it to StartupAdView. The view's
 * imageLoaded flag makes the failure path run once. A failure closes the ad, and a missing
 * resource also closes it; both ask SplashManager to preload the same item. A successful load
 * while the flag is still false shows the image at its position.
 */
package com.meituan.retail.android.splash;

import android.graphics.drawable.Drawable;

import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.squareup.picasso.Picasso;

public final class SplashImageTarget extends com.squareup.picasso.ResourceTarget<com.squareup.picasso.AnimatedDrawable> {
    public final StartupAdView adView;
    public final SplashItem item;
    public final int position;
    /**
     * Wall-clock milliseconds, because the cost log subtracts it from System.currentTimeMillis.
     */
    public final long startTime;

    public SplashImageTarget(StartupAdView startupAdView, long startTime, SplashItem splashItem, int position) {
        super(true);
        this.adView = startupAdView;
        this.startTime = startTime;
        this.item = splashItem;
        this.position = position;
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
        StartupAdView startupAdView = this.adView;
        // Once imageLoaded is set, a later failure is ignored. Setting it here also makes a later
        // onResourceReady only log.
        if (startupAdView.imageLoaded) {
            return;
        }
        startupAdView.imageLoaded = true;
        LogUtils3.logInfo("retail_splash", "load onFail");
        this.adView.closeAuto();
        LaunchMonitor.addStep("splash_load_ad_image_fail");
        SplashManager.getInstance().preloadSplashItem(this.item);
    }

    @Override
    public final void onResourceReady(com.squareup.picasso.AnimatedDrawable resource, Picasso.LoadedFrom loadedFrom) {
        super.onResourceReady(resource, loadedFrom);
        LaunchMonitor.addStep("splash_load_ad_image_end");
        LogUtils3.logInfo("retail_splash", "splash_load_ad onResourceReady cost: " + (System.currentTimeMillis() - this.startTime));
        StartupAdView startupAdView = this.adView;
        if (startupAdView.imageLoaded) {
            LogUtils3.logInfo("retail_splash", "splash_load_ad onResourceReady mHasStartFinish: true ");
        } else {
            // A ready callback without a drawable is handled like a failure: the ad closes and the
            // item is preloaded, but imageLoaded is not set here.
            if (resource == null) {
                startupAdView.closeAuto();
                SplashManager.getInstance().preloadSplashItem(this.item);
                return;
            }
            startupAdView.showAdImage(resource, this.item, this.position);
        }
    }
}
