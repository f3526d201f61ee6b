package com.meituan.retail.android.router;

/** The router's table under the name the 1560408 RouterMap tables use. */
public final class RouterManager {

    private RouterManager() {
    }

    public static void addAction(RouteInfo info) {
        Router.addRoute(info);
    }
}
