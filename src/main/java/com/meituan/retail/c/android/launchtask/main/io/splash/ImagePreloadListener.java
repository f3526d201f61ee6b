/*
 * Receives the result of the splash ad image prefetch that SplashPreloader starts, and moves on to
 * the home snapshot preload whether the image loads or fails. On success it reports the load time
 * as the MCLoadUrlCost metric and records a launch step. It then hands the image to
 * SplashTargetHolder, so a callback gets it whether that callback attaches before or after. On
 * failure it only records a step and logs the URL.
 */
package com.meituan.retail.c.android.launchtask.main.io.splash;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.splash.PicData;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.AnimatedDrawable;
import com.squareup.picasso.RequestListener;

public final class ImagePreloadListener implements RequestListener<String, AnimatedDrawable> {
    public final PicData picData;
    /**
     * Wall-clock time taken just before fetch() is issued. onResourceReady subtracts it from the
     * current time to get the load cost.
     */
    public final long startTimeMillis;
    public final SplashPreloader preloader;

    @Override
    public final boolean onException(String model) {
        LaunchMonitor.addStep("splash_preload_ad_image_fail");
        LogUtils3.logInfo("retail_splash", this.picData.url + " onFail.");
        // The snapshot preload runs on failure too, so it does not depend on the ad image loading.
        this.preloader.preloadHomeSnapshot();
        return false;
    }

    public ImagePreloadListener(SplashPreloader splashPreloader, PicData picData, long startTimeMillis) {
        this.preloader = splashPreloader;
        this.picData = picData;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public final boolean onResourceReady(AnimatedDrawable image, String model, boolean fromCache) {
        // For example, a start of 1000 and a ready time of 1350 give a cost of 350 ms.
        long currentTimeMillis = System.currentTimeMillis() - this.startTimeMillis;
        SplashPreloader splashPreloader = this.preloader;
        // Report the image load cost to the monitor
        Object[] objArr = {Long.valueOf(currentTimeMillis), Byte.valueOf((byte) 1)};
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        // This guard reads SplashPreloader's hook, not one of this class's own, and passes the
        // cost and byte 1 as arguments. When it reports a replacement, that replacement handles
        // the metric and the builder below is skipped.
        if (PatchProxy.isSupport(objArr, splashPreloader, changeQuickRedirect, 7479291)) {
            PatchProxy.accessDispatch(objArr, splashPreloader, changeQuickRedirect, 7479291);
        } else {
            MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
            builder.setName("MCLoadUrlCost");
            EventHub.dispatchEvent(builder.addValue(currentTimeMillis).addTag("platform", "android")
                    .addTag("version", AppInitManager.getInstance().getVersionName())
                    .addTag("prefetch", String.valueOf(true)).build());
        }
        LaunchMonitor.addStep("splash_preload_ad_image_end");
        LogUtils3.logInfo("retail_splash", this.picData.localUrl + " splash_preload_ad_image preloadFinish  cost: " + currentTimeMillis + " threadInfo: " + LogUtils3.getThreadInfo());
        // The image is handed on before the snapshot preload starts, so a waiting callback
        // receives it first.
        SplashTargetHolder.attachTarget(image);
        this.preloader.preloadHomeSnapshot();
        return false;
    }
}
