/*
 * Starts the app's network stack at launch: MTGuard, then NVGlobal with the given channel and
 * secret, then a listener that keeps NVGlobal's background mode in step with the app.
 */
package com.meituan.retail.common.android.init.network;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppTask;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class NetworkInitializer {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * MTGuard is initialized first. The NVGlobal debug and tunnel settings are applied before
     * NVGlobal.init, and only in debuggable builds when logged in.
     */
    public static void init(Application app, int channel, String secret) {
        Object[] objArr = {app, new Integer(channel), secret};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12436156)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12436156);
            return;
        }
        MTGuard.init(app);
        if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && AppInitManager.getInstance().isLoggedIn()) {
            NVGlobal.setDebug(true);
            NVGlobal.setForceTunnel(3);
        }
        // UuidProvider::getUuid is passed as a method reference, so NVGlobal calls it itself
        // instead of receiving a fixed uuid string.
        NVGlobal.init(app, channel, 0, secret, UuidProvider::getUuid);

        // Each call to init registers a further AppTask with ActivityTracker. Background mode
        // becomes true on onBackground and false again on onForeground.
        ActivityTracker.getInstance().register(new AppTask() {
            @Override
            public final void onBackground() {
                NVGlobal.setBackgroundMode(true);
            }

            @Override
            public final void onForeground() {
                NVGlobal.setBackgroundMode(false);
            }
        });
    }
}
