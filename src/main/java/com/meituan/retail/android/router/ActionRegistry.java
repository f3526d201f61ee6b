package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouterInterceptor;

/** The router's table under the name some RouterMap tables and HomePageProvider use. */
public final class ActionRegistry {

    private ActionRegistry() {
    }

    public static void addRoute(RouteEntry entry) {
        Router.addRoute(entry);
    }

    public static void addInterceptor(RouterInterceptor interceptor) {
        Router.addInterceptor(interceptor);
    }
}
