/*
 * Singleton Activity lifecycle listener that keeps the PermissionGuard informed of which Activity
 * is on top and keeps per-Activity requests in step with it. register hooks it into the
 * Application once. After that, each created Activity makes Sys build its FakeActivity. Each
 * resumed Activity becomes the task top and is passed to DefaultPermissionGuard.cancelRequest,
 * each paused one is removed from the top, and each destroyed one is passed to removeRequest.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 生命周期回调。监听Activity生命周期。
 */
public final class PermissionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public boolean registered = false;
    public static PermissionLifecycleCallbacks instance;

    public static PermissionLifecycleCallbacks getInstance() {
        if (instance == null) {
            synchronized (PermissionLifecycleCallbacks.class) {
                if (instance == null) {
                    instance = new PermissionLifecycleCallbacks();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two callers cannot register twice. It returns early when already registered
     * or when there is no application context. registered is set only when the application context
     * is an Application, so in other cases a later call tries again.
     */
    public final synchronized void register(@NonNull Context context) {
        if (registered || context.getApplicationContext() == null) {
            return;
        }
        PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
        guard.getContext(context);
        if (context instanceof Activity) {
            // An Activity passed in is recorded as top now, because the callbacks only see
            // lifecycle events that happen after registration.
            guard.putTaskTopActivity((Activity) context);
        }
        if ((context.getApplicationContext()) instanceof Application) {
            ((Application) (context.getApplicationContext())).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        PermissionGuard.InstanceHolder.instance.getSys().ensureFakeActivity();
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        PermissionGuard.InstanceHolder.instance.putTaskTopActivity(activity);
        DefaultPermissionGuard.getInstance().cancelRequest(activity);
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        PermissionGuard.InstanceHolder.instance.removeTaskTopActivity(activity);
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        DefaultPermissionGuard.getInstance().removeRequest(activity);
    }
}
