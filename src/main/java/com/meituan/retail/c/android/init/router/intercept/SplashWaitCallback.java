/*
 * Resumes a route deferred by CheckSplashInterceptor. When the splash finishes, it unregisters
 * itself from the current helper, if any, then calls proceed on the held UriCallback.
 */
package com.meituan.retail.c.android.init.router.intercept;

import com.meituan.retail.android.plugin.MainPageLifecycle;
import com.meituan.retail.android.plugin.SplashPresenter;
import com.meituan.retail.android.splash.SplashFinishListener;
import com.sankuai.waimai.router.core.UriCallback;

public final class SplashWaitCallback implements SplashFinishListener {

    private final UriCallback callback;

    public SplashWaitCallback(UriCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        // With no helper left, the route still proceeds.
        if (MainPageLifecycle.getInstance().getHomeSnapshotHelper() != null) {
            ((SplashPresenter) MainPageLifecycle.getInstance().getHomeSnapshotHelper()).removeFinishListener(this);
        }
        callback.proceed();
    }

}
