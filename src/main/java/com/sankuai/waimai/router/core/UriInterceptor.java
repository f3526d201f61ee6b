package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/**
 * Route interceptor: runs before a request reaches its handler and either passes it on
 * (callback.proceed()) or ends it (callback.onComplete(code)).
 */
public interface UriInterceptor {

    void a(@NonNull RoutingRequest request, @NonNull UriCallback callback);
}
