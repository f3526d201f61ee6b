/*
 * Fallback screenshot listener that sends onUserCaptureScreen with an empty payload. A config flag
 * read in the constructor picks the mode. With disableGlobalScreenCapture off, init starts the
 * inherited monitor, and shouldCapture allows reports only while the activity is at least STARTED.
 * With it on, the monitor is never started, and setMsiContext instead marks the module manager for
 * user screen capture when a transfer is present.
 */
package com.meituan.msi.module;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.api.ApiModuleManager;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.api.capturescreen.ScreenCaptureMonitor;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfigManager;

/**
 * SDK兜底实现截屏事件监听
 */
public class OnScreenCaptureEvent extends ScreenCaptureMonitor implements ApiModule {
    public EventDispatcher dispatcher;
    public ActivityContext activityContext;
    public Context context;
    public boolean useNativeCapture;

    public OnScreenCaptureEvent() {
        useNativeCapture = MsiConfigManager.getConfig().disableGlobalScreenCapture;
    }

    @Override
    public final boolean shouldCapture() {
        // With no activity context or lifecycle state yet, the screenshot is treated as not in the
        // foreground.
        if (activityContext == null) return false;
        Lifecycle.State lifecycleState = activityContext.getLifecycleState();
        if (lifecycleState == null) return false;
        boolean reportEnable = lifecycleState.isAtLeast(Lifecycle.State.STARTED);
        if (!reportEnable) {
            MsiLogger.d("screen captured but mini program is not in foreground");
        }
        return reportEnable;
    }

    @Override
    public final void onScreenshot() {
        dispatcher.dispatchEvent("onUserCaptureScreen", "");
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final void init(Context context, EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.context = context;
        if (!useNativeCapture) {
            start();
        }
    }

    @Override
    public final void destroy(Context context) {
        // release is called whether or not init started the monitor.
        release();
    }

    @Override
    public final void setMsiContext(MsiContext msiContext) {
        activityContext = msiContext.getActivityContext();

        GlobalEventTransfer eventTransfer = msiContext.getTransferGlobalEventToApi();
        // The transfer is cast to ApiModuleManager, so this branch requires that implementation.
        if (eventTransfer != null && useNativeCapture) {
            ((ApiModuleManager) eventTransfer).markUserCaptureScreen();
        }
    }
}
