/*
 * Routers built on this keep a unique id fixed at construction, and onCreate registers the router
 * under that id in LegacyRouterManager's static map so it can be found again from its activity.
 */
package com.meituan.android.payrouter.router;

import static com.meituan.android.common.weaver.impl.NetworkUtils.trace;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.ProxyCallback;

public abstract class BaseRouter implements ProxyCallback {

    @SerializedName("routerUniqueId")
    private final String routerUniqueId;

    public BaseRouter(String routerUniqueId) {
        trace("BaseRouter", "constructor");

        this.routerUniqueId = routerUniqueId;
    }

    public final String getRouterUniqueId() {
        trace("BaseRouter", "getRouterUniqueId");

        return routerUniqueId;
    }

    /**
     * A subclass that overrides this must call it, or the router is never registered; PayRouter
     * calls it first.
     */
    public void onCreate(RouterActivityProxy context, RouterData routerData) {
        trace("BaseRouter", "onCreate");

        LegacyRouterManager.register(routerUniqueId, this);
    }
}
