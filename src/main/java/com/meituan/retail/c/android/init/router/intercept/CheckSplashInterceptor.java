package com.meituan.retail.c.android.init.router.intercept;

import androidx.annotation.NonNull;

import com.meituan.retail.android.plugin.MainPageLifecycle;
import com.meituan.retail.android.plugin.SplashPresenter;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.Logger2;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Check是否需要等待splash结束
 */
public final class CheckSplashInterceptor extends BaseRouteHandler {

    /**
     * Only a non-null helper in state 1 defers callback.proceed() to a SplashWaitCallback; in every
     * other case it is called at once. The cast assumes the helper is a SplashPresenter.
     */
    @Override
    public final void handleRoute(@NonNull final RoutingRequest result, @NonNull final UriCallback callback) {
        // splash 正在展示时等待其结束
        if (MainPageLifecycle.getInstance().getHomeSnapshotHelper() != null &&
                ((SplashPresenter) MainPageLifecycle.getInstance().getHomeSnapshotHelper()).getState() == 1) {
            ((SplashPresenter) MainPageLifecycle.getInstance().getHomeSnapshotHelper()).addFinishListener(new SplashWaitCallback(callback));
            Logger2.logInfo("CheckSplashInterceptor", "show Splash wait finish" + result.uri().getScheme());
        } else { //如果不存在，则走下个拦截器
            callback.proceed();
        }
    }
}
