package com.meituan.passport.standard;

import com.dianping.nvnetwork.RxInterceptor;

import okhttp3.Interceptor;

/**
 * The account interceptors (short connections and the long connection), found through ServiceLoader
 * under "passport.mt.interceptor".
 */
public interface IMTInterceptorProvider {
    Interceptor getInterceptor();

    RxInterceptor getRxInterceptor();

    boolean isInterceptorEnabled();
}
