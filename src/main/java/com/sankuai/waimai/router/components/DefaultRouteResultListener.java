package com.sankuai.waimai.router.components;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RouterDebug;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Global completion listener of the root handler: told of every routed request after the
 * request's own listener. By default it only logs.
 */
public class DefaultRouteResultListener implements RouteResultListener {

    @Override
    public void onSuccess(@NonNull RoutingRequest request) {
    }

    @Override
    public void onError(@NonNull RoutingRequest request, int resultCode) {
        RouterDebug.warn("route failed (%d): %s", resultCode, request);
    }
}
