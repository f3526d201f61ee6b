package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Runs a list of interceptors one after the other for one request. proceed() moves on to the next
 * interceptor and, after the last one, to the final callback; onComplete ends the chain.
 */
public final class a_2$a implements UriCallback {
    private final List<UriInterceptor> interceptors;
    private final int index;
    private final RoutingRequest request;
    private final UriCallback last;

    public a_2$a(@NonNull List<UriInterceptor> interceptors, int index, @NonNull RoutingRequest request, @NonNull UriCallback last) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.last = last;
    }

    /** Starts the chain at its first interceptor. */
    public static void start(@NonNull List<UriInterceptor> interceptors, @NonNull RoutingRequest request, @NonNull UriCallback last) {
        new a_2$a(interceptors, 0, request, last).proceed();
    }

    @Override
    public void proceed() {
        if (index >= interceptors.size()) {
            last.proceed();
            return;
        }
        UriInterceptor interceptor = interceptors.get(index);
        RouterDebug.debug("    intercept by %s", interceptor);
        interceptor.a(request, new a_2$a(interceptors, index + 1, request, last));
    }

    @Override
    public void onComplete(int resultCode) {
        last.onComplete(resultCode);
    }
}
