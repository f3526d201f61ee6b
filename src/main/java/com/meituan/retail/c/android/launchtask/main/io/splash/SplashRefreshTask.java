/*
 * Single shared Runnable that SplashPreloader schedules 2000 ms into launch. When it runs, it has
 * SplashReporter report the auth status using the application context, unless a replacement is
 * registered on SplashPreloader's PatchProxy hook.
 */
package com.meituan.retail.c.android.launchtask.main.io.splash;

import com.meituan.retail.android.splash.SplashReporter;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class SplashRefreshTask implements Runnable {
    /**
     * The task holds no state, so one instance serves every scheduling.
     */
    public static final SplashRefreshTask INSTANCE = new SplashRefreshTask();

    @Override
    public final void run() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = SplashPreloader.changeQuickRedirect;
        // The guard passes null as the receiver and reads SplashPreloader's hook, because this
        // class declares no hook of its own.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 11819414)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 11819414);
        } else {
            SplashReporter.reportAuthStatus(AppInitManager.getAppContext());
        }
    }
}
