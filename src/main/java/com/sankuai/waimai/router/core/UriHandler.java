package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the requests routed to it. shouldHandle(request) says whether it takes the request; if so its own
 * interceptors run first and then handleInternal(request, callback) does the work.
 */
public abstract class UriHandler {
    private final List<UriInterceptor> interceptors = new ArrayList<>();

    /** Adds one interceptor that runs before this handler. */
    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /** Adds each given interceptor, in order. */
    public UriHandler addInterceptors(UriInterceptor... list) {
        if (list != null) {
            for (UriInterceptor interceptor : list) {
                addInterceptor(interceptor);
            }
        }
        return this;
    }

    /** Entry point: routes the request through this handler. */
    public void handle(@NonNull final RoutingRequest request, @NonNull final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.proceed();
            return;
        }
        RouterDebug.debug("%s: handle %s", this, request);
        a_2$a.start(interceptors, request, new UriCallback() {
            @Override
            public void proceed() {
                handleInternal(request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    /** Whether this handler takes the request. */
    public abstract boolean shouldHandle(@NonNull RoutingRequest request);

    /** Does the work for a request this handler took. */
    public abstract void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback);
}
