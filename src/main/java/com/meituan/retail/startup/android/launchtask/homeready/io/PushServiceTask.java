/*
 * Launch task that schedules push-service setup for later instead of doing it during init. init
 * calls initPush, which picks a delay from the device level and posts a PushInitRunnable to the
 * background scheduler. That runnable later calls back into initPushChannels and
 * registerPushStateListener on this same task instance. initPushChannels registers five vendor
 * channels with PushConfig and sets the Huawei channel's disabled flag from the Honor channel's
 * availability. Each method defers to a PatchProxy patch when one is installed.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.honorpush.HonorPushChannel;
import com.dianping.huaweipush.HuaweiPushChannel;
import com.dianping.oppopush.OppoPushChannel;
import com.dianping.vivopush.VivoPushChannel;
import com.dianping.xiaomipush.XiaomiPushChannel;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.app.android.init.AppKeys;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PushServiceTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /***
     * 开始
     */
    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = PushServiceTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1076540)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1076540);
            return;
        }
        initPush(application);
    }

    /**
     * 获取模块名称
     */
    @NonNull
    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PushServiceTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3522602)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3522602);
        }
        return "retail_v_push_service";
    }

    private void initPush(Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = PushServiceTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7323062)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7323062);
            return;
        }
        // Default wait before push setup is 3000 ms. A device rated DeviceUtil.LEVEL.LOW waits
        // 5000 ms instead, and every other level keeps 3000 ms.
        long delayTaskTime = 3000L;
        //低端机降级时，推送延迟加载
        if (DeviceUtil.getDeviceLevel(application) == DeviceUtil.LEVEL.LOW) {
            delayTaskTime = 5000L;
        }
        // Only the runnable is posted here; no push receivers or channels exist yet when initPush
        // returns, so code running right after init must not depend on them.
        Schedulers2.getBackgroundScheduler().postDelayed(new PushInitRunnable(this, application), delayTaskTime);
    }

    /**
     * Package-private so PushInitRunnable can call it; it runs after the delay on the background
     * scheduler, inside the runnable's try block.
     */
    final void initPushChannels(Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = PushServiceTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15825162)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15825162);
            return;
        }
        PushConfig.addPushChannel(new XiaomiPushChannel(AppKeys.getXiaomiAppId(), AppKeys.getXiaomiAppKey()));
        PushConfig.addPushChannel(new HonorPushChannel());
        PushConfig.addPushChannel(new HuaweiPushChannel());
        // The Oppo channel gets AppKeys.getAppSecret() and getSecretKey(), and Xiaomi gets its own
        // app id and key; Honor, Huawei and Vivo are built with no arguments.
        PushConfig.addPushChannel(new OppoPushChannel(AppKeys.getAppSecret(), AppKeys.getSecretKey()));
        PushConfig.addPushChannel(new VivoPushChannel());
        // Runs after all five channels are added. The static HuaweiPushChannel.disabled flag
        // becomes true when the Honor channel reports it is available on this device and false
        // otherwise, so each call rewrites it.
        HuaweiPushChannel.disabled = HonorPushChannel.isAvailable(application);
    }

    /**
     * Called last by PushInitRunnable, after channels and receivers are in place.
     */
    void registerPushStateListener() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PushServiceTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12245982)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12245982);
            return;
        }
        // A new PushStateListener instance is created on every call.
        ActivityTracker.getInstance().addListener(new PushStateListener());
    }
}
