/*
 * Tracks the current activity and reacts to app foreground and background switches. On foreground,
 * a background thread does the login setup. The first time per instance, it installs the login
 * status callback and runs the first login check and config fetch. It registers the network
 * receiver at most once per process. In the main process it calls MainProcessInitializer.init.
 * LoginStatusChecker is then told of the switch. The network receiver retries the config fetch and
 * the login check when connectivity changes after init.
 */
package com.meituan.passport.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dianping.sharkpush.SharkPushHelper;
import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;

/**
 * layer上抛一些activity前后台状态
 */
@TargetApi(14)
public final class PassportForegroundCallback extends ActivitySwitchCallbacks {

    public static PassportForegroundCallback instance;

    /**
     * Set on create and on resume, and cleared only when that same activity is destroyed, so it
     * may refer to a paused or stopped activity.
     */
    public Activity currentActivity;

    /**
     * requestSent and otherBusinessPending are read and written only under this instance's lock,
     * so overlapping foreground threads run each one-shot step once.
     */
    public boolean requestSent = false;

    public boolean otherBusinessPending = true;

    public static PassportForegroundCallback getInstance() {
        if (instance == null) {
            instance = new PassportForegroundCallback();
        }
        return instance;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        super.onActivityCreated(activity, savedInstanceState);
    }

    /**
     * Returns the activity last created or resumed, and getTopActivity when none is held.
     */
    public final Activity getCurrentActivity() {
        return currentActivity == null ? ActivityTracker.getInstance().getTopActivity() : currentActivity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
        super.onActivityResumed(activity);
    }

    @Override
    public final void onForeground() {
        // Without an application context no background work starts, but
        // LoginStatusChecker.onForeground still runs.
        if (PageRenderUtils.getAppContext() != null) {
            Jarvis.newThread("passport_request", new Runnable() {
                @Override
                public void run() {
                    synchronized (PassportForegroundCallback.this) {
                        if (!requestSent) {
                            LoginDynamicConfigUtil.getInstance().setCallback(LoginStatusChecker
                                    .createCallback(PageRenderUtils.getAppContext()));
                            requestSent = true;
                        }
                    }
                    // This flag is static and locked on the class, so even a second instance
                    // registers the receiver at most once per process, unlike the per-instance
                    // flags above.
                    synchronized (PassportForegroundCallback.class) {
                        if (!networkReceiverRegistered) {
                            networkReceiverRegistered = true;
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                            PageRenderUtils.getAppContext().registerReceiver(networkReceiver, filter);
                        }
                    }
                    // Throws NullPointerException if PluginRegistry.getInstance returns null,
                    // which ends the thread before the login check and the main-process init.
                    Objects.requireNonNull(PluginRegistry.getInstance());
                    synchronized (PassportForegroundCallback.this) {
                        if (otherBusinessPending) {
                            LoginStatusChecker.check("otherBusiness", null);
                            LoginDynamicConfigUtil.getInstance().fetchCompassData();
                            otherBusinessPending = false;
                        }
                    }
                    if (ProcessUtils.isMainProcess(PageRenderUtils.getAppContext())) {
                        MainProcessInitializer.getInstance().init();
                    }
                }
            }).start();
        }
        LoginStatusChecker.onForeground();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Only the tracked activity's destruction clears the reference.
        // PassportConfig.onActivityDestroyed and SharkPushHelper.release run for every destroyed
        // activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        PassportConfig.onActivityDestroyed();
        SharkPushHelper.release();
    }

    @Override
    public final void onBackground() {
        LoginStatusChecker.onBackground();
    }

    public static volatile boolean networkReceiverRegistered;
    public static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only after passport init and while the network reports connected. It refetches
            // config only when no login type names are loaded, and checks login only while
            // LoginStatusChecker.isChecked is false.
            if (PassportInitHelper.isInitialized() && NetworkUtils.isConnected(PageRenderUtils.getAppContext())) {
                if (CollectionUtils.isEmptyCollection(LoginDynamicConfigUtil.getInstance().getLoginTypeNames())) {
                    LoginDynamicConfigUtil.getInstance().fetchCompassData();
                }
                if (!LoginStatusChecker.isChecked()) {
                    LoginStatusChecker.check("networkReachabilityChanged", null);
                }
            }
        }
    };
}
