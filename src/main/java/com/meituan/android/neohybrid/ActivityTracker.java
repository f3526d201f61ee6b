/*
 * Tracks activities through the application's lifecycle callbacks, keeping weak references in a
 * list with the newest created activity at the head. onActivityCreated pushes an entry,
 * onActivityDestroyed prunes entries, and isTopActivity reads the head after discarding dead or
 * finishing entries. registerCallbacks must run with an Application context, otherwise nothing is
 * tracked. Every callback also reports BaseActivity transitions through logLifecycle.
 */
package com.meituan.android.neohybrid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.paybase.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Activity记录
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    // 栈式存储弱引用，最新创建的 Activity 位于表头，弱引用避免内存泄露
    public static final LinkedList<WeakReference<Activity>> ACTIVITIES = new LinkedList<>();

    /**
     * Holder idiom: the tracker is created on first access to INSTANCE, and the same object is
     * used for both unregistering and registering.
     */
    public static final class InstanceHolder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    /**
     * 注册 Activity 生命周期回调
     */
    public static void registerCallbacks() {
        if (NeoEnvironment.getContext() instanceof Application) {
            Application application = (Application) NeoEnvironment.getContext();
            ActivityTracker tracker = InstanceHolder.INSTANCE;
            // Unregistering first keeps repeated calls from adding the tracker twice, which would
            // push each created activity twice.
            application.unregisterActivityLifecycleCallbacks(tracker);
            application.registerActivityLifecycleCallbacks(tracker);
        }
    }

    /**
     * 检查给定的Activity是否为最新打开的窗口
     * @return true if topActivity
     */
    public static boolean isTopActivity(Activity theActivity) {
        // Pruning stops at the first live entry. Example: with [A finishing, B, C] and theActivity
        // B, A is removed and true is returned, and asking for C then gives false. An empty list
        // gives false.
        for (final Iterator<WeakReference<Activity>> iter = ACTIVITIES.iterator(); iter.hasNext();) {
            // released or finishing activities are dropped from the list
            Activity activity = iter.next().get();
            if ((activity == null) || activity.isFinishing()) {
                iter.remove();
            } else {
                // the first live activity is the top one
                return activity == theActivity;
            }
        }
        return false;
    }

    /**
     * 日志打印
     */
    public final void logLifecycle(Activity activity, String state) {
        // Only BaseActivity subclasses are reported; the state string is the name of the callback.
        if (activity instanceof BaseActivity) {
            ParamStore params = ParamStore.ofEntry("activity", activity.getLocalClassName());
            params.putValue("state", state);
            com.alipay.sdk.m.j.b_2.i0("Activity \u751f\u547d\u5468\u671f \u53d8\u5316", params.asMap());
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // push inserts at index 0, so order follows creation, not which activity was resumed last.
        ACTIVITIES.push(new WeakReference<>(activity));
        logLifecycle(activity,"onActivityCreated");
    }

    /**
     * 在Activity被销毁后清理弱引用
     */
    @Override
    public void onActivityDestroyed(Activity theActivity) {
        // clean out of date referent and activity == theActivity
        for (final Iterator<WeakReference<Activity>> iter = ACTIVITIES.iterator(); iter.hasNext(); ) {
            // Unlike isTopActivity, this scans the whole list, dropping null entries, cleared
            // references and every entry for theActivity.
            WeakReference<Activity> next = iter.next();
            if (next == null) {
                iter.remove();
                continue;
            }
            Activity activity = next.get();
            if (activity == null) {
                iter.remove();
                continue;
            }
            if (activity == theActivity) {
                iter.remove();
            }
        }
        logLifecycle(theActivity,"onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logLifecycle(activity,"onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logLifecycle(activity,"onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        logLifecycle(activity,"onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logLifecycle(activity,"onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logLifecycle(activity,"onActivityStopped");
    }
    /**
     * 检查当前Activity弱引用列表是否存在
     * @return 如果当前存在Activity实例返回ACTIVITIES，否则返回null
     */
    @Nullable
    public static LinkedList<WeakReference<Activity>> getActivities() {
        // Returns null rather than an empty list, so callers must null-check; the live list itself
        // is returned, not a copy.
        if (ACTIVITIES == null || ACTIVITIES.size() <= 0) {
            return null;
        }
        return ACTIVITIES;
    }
}
