/*
 * Reacts to an MSI event by logging it. When MscLaunchRouter reports a cold launch, it also
 * records a first-screen render step and the main-ready point in LaunchMonitor. In every case it
 * then tells SplashManager that first-screen rendering has completed.
 */
package com.meituan.retail.android.plugin;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils;

/**
 * 监听 xx_msc_home_fst 首屏渲染事件
 */
public final class FsRenderListener implements MsiEventListener {

    /**
     * All four arguments are ignored, so the listener behaves the same for whatever event and app
     * it is registered under.
     */
    @Override
    public void onEvent(String s, String s1, JsonObject jsonObject, String s2) {
        LogUtils.logDebug("HomeSnapshot", "[Lifecycle] 收到 xx_msc_home_fst");
        if (MscLaunchRouter.isReportColdLaunch()) {
            LogUtils.logInfoTagged("MainPageLifeCycleImpl", "scn_launch", "msc setFsRenderTime");
            LaunchMonitor.addStep("setFsRenderTime");
            LaunchMonitor.onMainReady();
        }
        // 通知 SplashManager：首屏渲染完成
        SplashManager.getInstance().onFirstScreenRenderingCompleted();

    }
}
