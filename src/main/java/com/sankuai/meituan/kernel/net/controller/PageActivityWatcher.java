/*
 * Activity lifecycle callbacks that remember the class name of the first activity created and run
 * a supplied task each time a tracked activity pauses. A page counts as tracked when its class
 * name is in NetTunnelConfig's home page list or equals the fixed main activity name. If reading
 * that list throws, the page counts as untracked. NetRequestController uses getCurrentActivityName
 * and isTrackedPage to decide when to clear its page marker.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.List;

public final class PageActivityWatcher implements Application.ActivityLifecycleCallbacks {

    public Runnable foregroundTask;

    public static volatile String currentActivityName;

    public PageActivityWatcher(final Runnable foregroundTask) {
        this.foregroundTask = foregroundTask;
    }

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {

        // 记录第一个创建的Activity
        if (TextUtils.isEmpty(currentActivityName)) {
            // Written only while the name is still empty, so later activities never replace it;
            // the stored name is the first activity seen, not the one in front.
            currentActivityName = activity.getClass().getName();
        }

        isTrackedPage(activity.getClass().getName());
    }

    @Override
    public final void onActivityStarted(final Activity activity) {

    }

    @Override
    public final void onActivityResumed(final Activity activity) {

    }

    @Override
    public final void onActivityPaused(final Activity activity) {

        // 离开受追踪页面时执行回调
        if (isTrackedPage(activity.getClass().getName())) {

            // Copying the field to a local means the null check and the run apply to the same
            // task, even if the field changes in between.
            Runnable task = foregroundTask;
            if (task != null) {
                task.run();
            }

        }
    }

    @Override
    public final void onActivityStopped(final Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {

    }

    public static boolean isTrackedPage(String className) {

        if (TextUtils.isEmpty(className))
            return false;

        boolean b;

        try {

            List<String> list = NetTunnelConfig.getLvcHomePageList();

            // A null list still lets the fixed main activity name match; any Exception from the
            // config lookup yields false.
            b = (list != null && list.contains(className)) || "com.meituan.android.pt.homepage.activity.MainActivity".equals(className);

        } catch (Exception e) {
            b = false;
        }

        return b;
    }

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

}
