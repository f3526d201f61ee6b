package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouterInterceptor;

/** A route entry under the name the 1560408 RouterMap tables register. */
public class RouteInfo extends RouteEntry {

    public RouteInfo(String scheme, String host, String path, String target, RouterInterceptor... interceptors) {
        super(scheme, host, path, target, interceptors);
    }
}
