/*
 * Launch task that warms up the splash screen. It is tied to the task named
 * "retail_v_image_loader". init schedules two background jobs: preloadAdImage right away and
 * SplashRefreshTask after 2000 ms. preloadAdImage checks SplashManager's state, resolves the
 * current splash item's picture, and starts a Picasso fetch sized to the screen. That fetch's
 * ImagePreloadListener carries the chain on. preloadHomeSnapshot is the shared next step:
 * preloadAdImage calls it directly when the anchor-effect check fails, and the listener calls it
 * otherwise. Each method first asks PatchProxy whether a replacement is registered for it and, if
 * so, dispatches there instead of running its own body.
 */
package com.meituan.retail.c.android.launchtask.main.io.splash;

import android.app.Application;
import android.content.Context;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.c.android.image.utils.ImageRequests;
import com.meituan.retail.android.splash.HomeSnapshotManager;
import com.meituan.retail.android.splash.PicData;
import com.meituan.retail.android.splash.SplashItem;
import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.RequestCreator;

import java.util.Arrays;
import java.util.List;

public final class SplashPreloader extends NonUpgradeAuroraTask {
    /**
     * Static hook read by the PatchProxy guards in this class, in ImagePreloadListener and in
     * SplashRefreshTask.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7730161)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7730161);
        }
        // The name under which this task is known to other launch tasks.
        return "retail_v_splash";
    }

    @Override
    public final List<String> getBeforeTaskNames() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1708124)) {
            return (List) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1708124);
        }
        // The only task listed here is the image loader task, and preloadAdImage builds its
        // request through ImageRequests.
        return Arrays.asList(new String[]{"retail_v_image_loader"});
    }

    @Override
    public final void init(Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6165852)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6165852);
            return;
        }
        Object[] objArr2 = {application};
        ChangeQuickRedirect changeQuickRedirect2 = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect2, 6560701)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect2, 6560701);
            return;
        }
        // Both jobs go to the background scheduler, so init returns without waiting. The refresh
        // runs 2000 ms after scheduling, whether or not the image fetch has finished.
        Schedulers2.getBackgroundScheduler().schedule(() -> preloadAdImage(this, application), 0L);
        Schedulers2.getBackgroundScheduler().schedule(SplashRefreshTask.INSTANCE, 2000L);
    }

    public final void preloadHomeSnapshot() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3934862)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3934862);
        } else if (HomeSnapshotManager.getInstance().isEnabledForCurrentDevice()) {
            HomeSnapshotManager.getInstance().preloadSnapshotAsync();
        }
    }

    /**
     * Static, with the task passed in explicitly, so the lambda in init can call it and the
     * listener can be given the same task.
     */
    public static void preloadAdImage(SplashPreloader splashPreloader, Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, splashPreloader, changeQuickRedirect, 11719870)) {
            PatchProxy.accessDispatch(objArr, splashPreloader, changeQuickRedirect, 11719870);
            return;
        }
        Object[] objArr2 = {context};
        ChangeQuickRedirect changeQuickRedirect2 = SplashPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, splashPreloader, changeQuickRedirect2, 16758195)) {
            PatchProxy.accessDispatch(objArr2, splashPreloader, changeQuickRedirect2, 16758195);
        } else if (!SplashManager.getInstance().isAnchorEffectMode()) {
            LogUtils3.logInfo("retail_splash", "preloadAdImage isSplashValid false");
            splashPreloader.preloadHomeSnapshot();
        } else {
            SplashItem splashItem = SplashManager.getInstance().getSplashItem();
            // This exit and the null-picture exit below return without calling
            // preloadHomeSnapshot, so on those paths nothing here starts the snapshot preload.
            if (splashItem == null) {
                LogUtils3.logInfo("retail_splash", "preloadAdImage splashItem is null");
                return;
            }
            PicData splashPath = SplashManager.getInstance().getSplashPath(splashItem);
            if (splashPath == null) {
                LogUtils3.logInfo("retail_splash", "preloadAdImage picData is null");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            LaunchMonitor.addStep("splash_preload_ad_image_start");
            // The decode is resized to the screen width by the real screen height.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int realHeight = ScreenUtils.getRealHeight(context);
            // This logged cost covers only the screen-size lookups.
            LogUtils3.logInfo("retail_splash", " splash_preload_ad_image prepare  cost: " + (System.currentTimeMillis() - currentTimeMillis));
            RequestCreator buildRequest = ImageRequests.buildRequest(context, splashPath.localUrl);
            buildRequest.resize(screenWidth, realHeight);
            // A fresh timestamp is taken once the request is configured, so the cost the listener
            // reports covers only the fetch itself.
            long currentTimeMillis2 = System.currentTimeMillis();
            buildRequest.listener(new ImagePreloadListener(splashPreloader, splashPath, currentTimeMillis2));
            // fetch() loads the image with no target view. The result reaches
            // ImagePreloadListener, which passes it to SplashTargetHolder.
            buildRequest.fetch();
        }
    }
}
