package com.meituan.retail.android.router;

/** The router's table under the name some RouterMap tables use. */
public final class RouterRegistry {

    private RouterRegistry() {
    }

    public static void add(RouteEntry entry) {
        Router.addRoute(entry);
    }

    public static void register(RouteEntry entry) {
        Router.addRoute(entry);
    }
}
