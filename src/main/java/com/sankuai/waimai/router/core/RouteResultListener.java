package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/**
 * Told once when a request has been routed: onSuccess for result code 200, onError otherwise.
 */
public interface RouteResultListener {

    void onSuccess(@NonNull RoutingRequest request);

    void onError(@NonNull RoutingRequest request, int resultCode);
}
