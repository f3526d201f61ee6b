/*
 * Receives the result of a splash image preload and shows the animated drawable on the ad view,
 * unless the view already marks its image as loaded; in that case the result is only logged.
 */
package com.meituan.retail.android.splash;

import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.AnimatedDrawable;

public final class PreloadResultCallback {

    public final SplashItem item;
    public final int position;
    public final long startTime;
    public final StartupAdView adView;

    public void onResult(final AnimatedDrawable result) {
        final StartupAdView adView = this.adView;
        SplashItem item = this.item;
        int position = this.position;
        long startTime = this.startTime;
        if (PatchProxy.isSupport(new Object[]{item, new Integer(position), new Long(startTime), result}, adView, StartupAdView.changeQuickRedirect, 14323338)) {
            PatchProxy.accessDispatch(new Object[]{item, new Integer(position), new Long(startTime), result}, adView, StartupAdView.changeQuickRedirect, 14323338);
            return;
        }
        LaunchMonitor.addStep("splash_load_ad_preload_image_end");
        if (adView.imageLoaded) {
            LogUtils3.logInfo("retail_splash", "splash_load_ad onResult mHasStartFinish: true ");
        } else {
            adView.showAdImage(result, item, position);
            // Cost is wall-clock milliseconds from startTime to after showAdImage returns, so it
            // includes display setup: started at 1000 and logged at 1350 gives 350.
            LogUtils3.logInfo("retail_splash", "splash_load_ad onResult cost: " + (System.currentTimeMillis() - startTime));
        }
    }

    public PreloadResultCallback(StartupAdView startupAdView, SplashItem splashItem, int position, long startTime) {
        this.adView = startupAdView;
        this.item = splashItem;
        this.position = position;
        this.startTime = startTime;
    }
}
