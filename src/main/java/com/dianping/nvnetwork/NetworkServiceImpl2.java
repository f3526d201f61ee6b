/*
 * HTTP service built through its Builder, which gathers an application context, an ordered
 * interceptor list and a cache flag. Each exec call wraps the request in a new RequestOnSubscribe
 * together with the fork service, this service's disk cache, the interceptors and the flag. The
 * work runs when the returned Observable is subscribed.
 */
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.cache.CacheService;
import com.dianping.nvnetwork.cache.DiskCache;
import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.dianping.nvnetwork.http.HttpService;
import com.meituan.android.privacy.aop.PrivacyHookHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public final class NetworkServiceImpl2 implements HttpService {
    public Context context;
    public final ArrayList interceptors;
    public boolean cacheEnabled;
    public RxForkHttpService forkManager;
    public DiskCache cacheManager;

    public NetworkServiceImpl2(Builder builder) {
        this.context = builder.context;
        // The builder's list is kept by reference, so interceptors added through the same builder
        // after build also reach this service.
        this.interceptors = builder.interceptors;
        this.cacheEnabled = builder.cacheEnabled;
        this.forkManager = RxForkHttpService.getInstance(this.context);
        this.cacheManager = new DiskCache(this.context);
    }

    @Override
    public final Observable<Response> exec(Request request) {
        // The request URL is updated before the subscription object captures the request.
        PrivacyHookHelper.updateRequestUrl(request);
        return Observable.create(new RequestOnSubscribe(request, forkManager, cacheManager, interceptors, cacheEnabled));
    }

    public final CacheService getCacheManager() {
        return cacheManager;
    }

    public static final class Builder {
        public Context context;
        public final ArrayList interceptors = new ArrayList();
        public boolean cacheEnabled;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in; a null argument throws
            // here.
            this.context = context.getApplicationContext();
        }

        public final Builder addInterceptor(RxInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public final Builder addInterceptors(List<RxInterceptor> interceptors) {
            // A null list is skipped, but null entries inside a list are added as they are.
            if (interceptors != null) {
                this.interceptors.addAll(interceptors);
            }
            return this;
        }

        public final Builder setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public final NetworkServiceImpl2 build() {
            return new NetworkServiceImpl2(this);
        }
    }
}
