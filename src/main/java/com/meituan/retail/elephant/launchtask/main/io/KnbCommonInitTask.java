/*
 * Launch task that sets up the shared web container and, for a logged-in user, schedules a
 * WebInitRunnable on the main scheduler. getTaskName and init hand off to PatchProxy when a
 * redirect is supported. getPriority returns -1 without a check.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebDelegator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class KnbCommonInitTask extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = KnbCommonInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 16537724)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 16537724);
        }
        return "retail_v_knb_common";
    }

    @Override
    public final int getPriority() {
        return -1;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = KnbCommonInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 9993318)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 9993318);
            return;
        }
        // initContainer runs for every user, before the login check, so the container is set up
        // whether or not the runnable is scheduled.
        WebDelegator.getInstance().initContainer();
        if (AppInitManager.getEnvironment().isLoggedIn()) {
            // The runnable is scheduled with a delay of 0 on the main scheduler, so it runs on
            // that scheduler rather than inside init.
            Schedulers2.getMainScheduler().schedule(new WebInitRunnable(), 0L);
        }
    }

    static final class WebInitRunnable implements Runnable {
        @Override
        public void run() {
        }
    }
}
