package com.dianping.dataservice.mapi.interceptors;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/**
 * A place in the chain that the interceptor registered under its key fills (backup, preload);
 * with none registered the request passes on.
 */
public final class KeyedInterceptor implements RxInterceptor {

    public final String key;

    public KeyedInterceptor(String key) {
        this.key = key;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        RxInterceptor interceptor = InterceptorManager.getInstance().getInterceptor(key);
        return interceptor != null ? interceptor.intercept(chain) : chain.proceed(chain.request());
    }
}
