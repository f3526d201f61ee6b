/*
 * Runnable that performs the delayed push setup for a PushServiceTask. It registers the token
 * receiver, adds the vendor channels, registers the push receivers and then attaches the
 * foreground/background listener. Any Exception from these steps is logged and not rethrown, so a
 * failure skips the remaining steps without reaching the scheduler thread.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.app.Application;

import com.meituan.retail.android.init.push.PushInitializer;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

class PushInitRunnable implements Runnable {
    private final PushServiceTask task;
    private final Application application;

    PushInitRunnable(PushServiceTask pushServiceTask, Application application) {
        this.task = pushServiceTask;
        this.application = application;
    }

    @Override
    public final void run() {
        PushServiceTask pushServiceTask = this.task;
        Application application = this.application;
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = PushServiceTask.changeQuickRedirect;
        // The patch check uses PushServiceTask's redirect field with the task as receiver, so a
        // patch for this step is looked up on the task rather than on this runnable.
        if (PatchProxy.isSupport(objArr, pushServiceTask, changeQuickRedirect, 6666956)) {
            PatchProxy.accessDispatch(objArr, pushServiceTask, changeQuickRedirect, 6666956);
            return;
        }
        try {
            PushInitializer.initTokenReceiver(application);
            pushServiceTask.initPushChannels(application);
            PushInitializer.initPushReceivers(application);
            pushServiceTask.registerPushStateListener();
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("Exception", "initPush err", e);
        }
    }
}
