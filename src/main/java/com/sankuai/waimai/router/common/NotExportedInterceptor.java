package com.sankuai.waimai.router.common;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Interceptor of routes registered as not exported: a request from outside the app (from = 1)
 * ends with 403, every other request goes on.
 */
public final class NotExportedInterceptor implements com.sankuai.waimai.router.core.UriInterceptor {
    public static final NotExportedInterceptor INSTANCE = new NotExportedInterceptor();

    private NotExportedInterceptor() {
    }

    @Override
    public void a(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        if (request.getIntField(PageUriRequest.FIELD_FROM, PageUriRequest.FROM_INTERNAL) == PageUriRequest.FROM_EXTERNAL) {
            request.setErrorMessage("not exported: " + request.uri());
            callback.onComplete(403);
        } else {
            callback.proceed();
        }
    }
}
