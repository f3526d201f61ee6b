package com.meituan.retail.c.android.init.router.intercept;

import androidx.annotation.NonNull;

import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class AppInitInterceptor extends BaseRouteHandler {

    /**
     * A null config skips only onRoute(); callback.proceed() is called on every route either way.
     */
    @Override
    public final void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        // 启动初始化拦截
        if (AppInitManager.getConfig() != null) {
            AppInitManager.getConfig().onRoute();
        }
        callback.proceed();
    }
}
