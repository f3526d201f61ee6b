/*
 * Adds timing headers to each response, but only when the last-interceptor switch in MApiConfig is
 * on.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

public final class NetworkTimingInterceptor implements RxInterceptor {


    @Override
    public final Observable<Response> intercept(Chain chain) {
        if (!MApiConfig.getInstance().isMapiLastInterceptorEnabled()) {
            return chain.proceed(chain.request());
        }
        // The wall-clock time is taken before proceeding, and TimingHeaderCallback subtracts it
        // from the time the response arrives.
        long requestTime = System.currentTimeMillis();
        return chain.proceed(chain.request()).map(new TimingHeaderCallback(requestTime));
    }
}
