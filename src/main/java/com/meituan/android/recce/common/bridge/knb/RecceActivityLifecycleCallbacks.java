/*
 * Registered once for the whole application, this class turns activity resume, pause and stop into
 * events published to every bridge host of that activity, and destroys those hosts when the
 * activity is destroyed. One flag shared by all activities records whether the app went to the
 * background. Stop sets it from the lifecycle utility and publishes background or disappear, and
 * pause sets it again in a posted task. The next resume reads the flag to choose foreground or
 * appear, then clears it.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.utils.RecceLifeCycleUtils;

import java.util.Map;

class RecceActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by all activities, because a single callbacks instance is registered.
     */
    private boolean isFromBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isFromBackground) {
            RecceKNBBridgeInvoker.publishEvent(activity, "foreground");
            isFromBackground = false;
        } else {
            RecceKNBBridgeInvoker.publishEvent(activity, "appear");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Posted, so the covered-by-other-app check runs after this pause callback has returned,
        // on the current thread's looper.
        new Handler().post(() -> isFromBackground = AppUtils.isCoveredByOtherApp(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The assignment inside the condition both stores the flag for the next resume and chooses
        // which event to publish.
        if (isFromBackground = RecceLifeCycleUtils.getInstance().isAppOnBackground(activity)) {
            RecceKNBBridgeInvoker.publishEvent(activity, "background");
        } else {
            RecceKNBBridgeInvoker.publishEvent(activity, "disappear");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Map<RecceContext, RecceKNBBridgeHost> map = RecceKNBBridgeInvoker.sBridgeHostMap.get(activity);
        if(map != null){
            for(RecceKNBBridgeHost bridgeHost : map.values()){
                if(bridgeHost != null){
                    bridgeHost.destroy();
                }
            }
            // Removing the entry means later publishes and results for this activity find no
            // hosts.
            RecceKNBBridgeInvoker.sBridgeHostMap.remove(activity);
        }
    }
}
