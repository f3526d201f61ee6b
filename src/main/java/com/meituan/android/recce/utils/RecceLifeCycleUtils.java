/*
 * Tracks whether the app is in the foreground or background by counting activities that have been
 * started but not yet stopped, using the Application activity lifecycle callbacks. A single shared
 * instance is created lazily; register must run once with any non-null Context before the counted
 * flag is used. Until then, isAppOnBackground asks AppUtils directly. Only the started and stopped
 * callbacks change the state; destroyed only clamps the counter, and the rest are empty.
 */
package com.meituan.android.recce.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

//用途 : 用于判断App 是否在前台
@SuppressWarnings("unused")
public class RecceLifeCycleUtils implements Application.ActivityLifecycleCallbacks {
    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialisation makes sure only one instance is created.
     */
    private static class InstanceHolder {
        private static final RecceLifeCycleUtils instance = new RecceLifeCycleUtils();
    }

    public static RecceLifeCycleUtils getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isRegistered = false;   //是否注册activity 监听器
    private boolean isBackGround;  //是否在后台
    /**
     * Number of activities between onActivityStarted and onActivityStopped. Example: start A (0 to
     * 1, foreground), start B (2), stop A (1, still foreground), stop B (0, background).
     */
    private short switchCount = 0;   //前后台切换计数

    /**
     * Returns the flag kept by the lifecycle callbacks; until register succeeds it asks
     * AppUtils for the current background state instead.
     */
    public boolean isAppOnBackground(Context context) {
        // Before registration no callbacks have updated isBackGround, so its default false would
        // wrongly report foreground.
        if (!isRegistered) {
            return AppUtils.isBackground(context);
        }
        return isBackGround;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The app only counts as coming to the foreground on the first visible activity, when the
        // count is zero or below.
        if (switchCount <= 0) {
            switchCount = 0;   //防止变负数
            isBackGround = false;//前台切换.
            if (AppUtils.isDebug(activity)) {
                new StringBuilder().append("RecceLifeCycleUtils onActivityStarted isBackGround = ").append(isBackGround);
            }
        }
        switchCount++;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (switchCount <= 0) {
            switchCount = 0;   //防止变负数
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // If registration happened after an activity had already started, its stop has no matching
        // start, so the count can go below zero; it is reset to zero here.
        switchCount--;
        if (switchCount <= 0) {
            switchCount = 0;   //防止变负数
            isBackGround = true;  //后台切换
            if (AppUtils.isDebug(activity)) {
                new StringBuilder().append("RecceLifeCycleUtils onActivityStopped isBackGround = ").append(isBackGround);
            }
        }
    }

    public void register(Context context) {
        try {
            // Registering twice would deliver every callback twice and double the counts, so the
            // flag guards against it.
            if (!isRegistered && context != null) {
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(this);
                isRegistered = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }



    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }



    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }


}
