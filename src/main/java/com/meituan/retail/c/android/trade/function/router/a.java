package com.meituan.retail.c.android.trade.function.router;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.trade.function.router.LoginRouteHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.RoutingRequest;

/** The order-pay route's login check, LoginRouteHandler, under the name an older table uses. */
public class a implements UriInterceptor {
    private final UriInterceptor target = new LoginRouteHandler();

    @Override
    public void a(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        target.a(request, callback);
    }
}
