/*
 * Hands out a new short-link OkHttp interceptor and a new long-link Rx interceptor, and reports
 * whether they are enabled from StandardHornManager.isEnabled().
 */
package com.meituan.passport.standard;

import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.passport.standard.utils.StandardHornManager;

import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 拦截器的具体实现，长链短链都实现
 */
public class InterceptorProviderImpl implements IMTInterceptorProvider {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException; the codes are strings, so a lookup must use "401", not 401.
     */
    public static final List<String> authErrorCodes = Arrays.asList("401", "402", "403", "404", "405");

    @Override
    public final Interceptor getInterceptor() {
        // Each call builds a new instance; none is cached or shared.
        return new MtShortInterceptor();
    }

    @Override
    public final RxInterceptor getRxInterceptor() {
        return new MtLongInterceptor();
    }

    @Override
    public final boolean isInterceptorEnabled() {
        return StandardHornManager.isEnabled();
    }
}
