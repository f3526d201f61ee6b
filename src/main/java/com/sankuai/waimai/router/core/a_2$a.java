package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Runs a list of interceptors one after the other for one request. a() moves on to the next
 * interceptor and, after the last one, to the final callback; onComplete ends the chain.
 */
public final class a_2$a implements g {
    private final List<UriInterceptor> interceptors;
    private final int index;
    private final j request;
    private final g last;

    public a_2$a(@NonNull List<UriInterceptor> interceptors, int index, @NonNull j request, @NonNull g last) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.last = last;
    }

    /** Starts the chain at its first interceptor. */
    public static void start(@NonNull List<UriInterceptor> interceptors, @NonNull j request, @NonNull g last) {
        new a_2$a(interceptors, 0, request, last).a();
    }

    @Override
    public void a() {
        if (index >= interceptors.size()) {
            last.a();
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
