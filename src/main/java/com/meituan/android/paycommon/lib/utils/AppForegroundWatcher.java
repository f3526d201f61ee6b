/*
 * Reports when the app moves between foreground and background to one ForegroundListener, by
 * watching activity start and stop events. The isForeground flag changes only when a callback
 * fires, so each move is reported once and not once per activity. onFront also needs a_2.u() to
 * return true, and onBack needs it to return false. The other lifecycle callbacks do nothing.
 */
package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class AppForegroundWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Because the flag starts true, launching the app produces no onFront call, and the first
     * possible event is onBack.
     */
    public boolean isForeground = true;
    /**
     * While this is null, no callback fires and isForeground never changes.
     */
    public ForegroundListener listener;

    public interface ForegroundListener {
        void onBack();

        void onFront();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (!this.isForeground && this.listener != null && com.alipay.sdk.m.l.a_2.u()) {
            this.listener.onFront();
            this.isForeground = true;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (this.isForeground && this.listener != null && !com.alipay.sdk.m.l.a_2.u()) {
            this.listener.onBack();
            this.isForeground = false;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    public AppForegroundWatcher(ForegroundListener foregroundListener) {
        this.listener = foregroundListener;
    }
}
