/*
 * Wires the shared ActivityTracker into the Application's lifecycle callbacks and exposes its
 * page-name queries as static calls. Nothing is registered unless the privacy helper's context is
 * an Application.
 */
package com.meituan.android.paycommon.lib.hybrid;

import android.app.Application;

import com.meituan.android.privacy.aop.PrivacyHookHelper;

/**
 * Hybrid 全局生命周期注册
 *
 */
public final class HybridLifecycleRegistry {

    public static void registerLifecycleCallbacks() {
        if (PrivacyHookHelper.getContext() instanceof Application) {
            Application app = (Application) PrivacyHookHelper.getContext();
            // Unregistering first lets this be called repeatedly without the tracker receiving
            // each event twice.
            app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
            app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        }
    }

    public static String getCurrentPageName() {
        return ActivityTracker.getInstance().getCurrentPageName();
    }

    public static String getPageStackText() {
        return ActivityTracker.getInstance().getPageStackText();
    }
}
