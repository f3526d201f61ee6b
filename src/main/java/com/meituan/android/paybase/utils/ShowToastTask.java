/*
 * Defers one ToastManager.showToast call by holding the manager, activity and config, so the call
 * can be posted to the main thread and run later.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;

public final class ShowToastTask implements Runnable {

    public final ToastManager toastManager;
    public final Activity activity;
    public final ToastManager.ToastConfig config;

    @Override
    public final void run() {
        toastManager.showToast(activity, config);
    }

    public ShowToastTask(ToastManager toastManager, Activity activity, ToastManager.ToastConfig config) {
        this.toastManager = toastManager;
        this.activity = activity;
        this.config = config;
    }
}
