/*
 * Used as a load timeout: if the ad image is still not marked loaded when this runs, it marks it
 * loaded, records a timeout step and ends the splash through runAnchorEffect.
 */
package com.meituan.retail.android.splash;

import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;

// 广告图加载超时：未加载完成时直接进入结束流程
public final class DelayedTask implements Runnable {
    private final StartupAdView view;

    public DelayedTask(StartupAdView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (!view.imageLoaded) {
            LaunchMonitor.addStep("splash_load_ad_image_timeout");
            view.imageLoaded = true;
            LogUtils3.logInfo(StartupAdView.TAG, "start postDelayed");
            view.runAnchorEffect();
        }
    }
}
