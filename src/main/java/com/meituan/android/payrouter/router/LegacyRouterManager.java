/*
 * Static entry point that starts a PayRouter for an activity. It also keeps a process-wide map
 * from router unique id to router, so a router can be looked up again from its activity.
 */
package com.meituan.android.payrouter.router;

import static com.meituan.android.common.weaver.impl.NetworkUtils.trace;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.payrouter.constants.RouterConstants;

import java.util.HashMap;

public final class LegacyRouterManager {

    /**
     * Raw map keyed by unique id; register replaces any earlier router stored under the same id.
     */
    public static final HashMap routers = new HashMap<>();

    public static String open(@RouterConstants.RouterType String routerType, RouterRequestData requestData, PayBaseActivity activity, RouterCallback routerCallback) {
        trace("RouterManagerOld", "open");

        PayRouter router = new PayRouter(com.meituan.android.paybase.utils.NetworkUtils.randomId());
        RouterActivityProxy activityProxy = RouterActivityProxy.getProxy(activity);
        // The callback must be stored under the id before open runs, because open's data check
        // looks it up and stops when it is absent.
        activityProxy.setRouterCallback(router.getRouterUniqueId(), routerCallback);
        RouterData routerData = new RouterData(routerType, requestData);
        router.onCreate(activityProxy, routerData);
        router.open();
        return router.getRouterUniqueId();
    }

    public static void register(String routerUniqueId, BaseRouter router) {
        trace("RouterManagerOld", "register");

        // Empty ids and null routers are ignored without any report.
        if (TextUtils.isEmpty(routerUniqueId) || router == null) {
            return;
        }
        routers.put(routerUniqueId, router);
    }

    /**
     * Returns null when no router is registered under the activity's proxy id.
     */
    public static BaseRouter findRouter(Activity activity) {
        return (BaseRouter) routers.get(RouterActivityProxy.getUniqueId(activity));
    }
}
