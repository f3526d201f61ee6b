/*
 * Hands out interceptor objects for network requests. collectInterceptors builds a new list on
 * each call from shared instances that are created lazily. getProvider keeps one shared
 * identification interceptor, while createHelper and createRiskSigInterceptor return a new object
 * on every call. The lazy fields are public static and are filled under the class lock, so later
 * calls reuse whatever the first call built from the context current at that time.
 */
package com.meituan.msi.util;

import android.content.Context;

import com.meituan.android.risk.mtretrofit.interceptors.RiskSigInterceptor;
import com.meituan.msi.MsiEnvironment;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.mock.MockInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the interceptors used by MSI network requests.
 */
public final class InterceptorRegistry {

    /**
     * Set on the first collectInterceptors call made while the URL interceptor switch is on, and
     * not cleared by this class afterwards.
     */
    public static UrlInterceptor riskInterceptor;
    public static MockInterceptor mockInterceptor;

    /**
     * Collect the interceptors.
     * Lazily creates singleton instances on first call.
     */
    public static synchronized List<Interceptor2> collectInterceptors(boolean includeMock) {
        // Each call gets its own list, so callers can change it without affecting the cached
        // instances.
        List<Interceptor2> interceptors = new ArrayList<Interceptor2>();

        if (MsiEnvironment.isUrlInterceptorEnabled()) {
            synchronized (InterceptorRegistry.class) {
                if (riskInterceptor == null) {
                    riskInterceptor = new UrlInterceptor(MsiEnvironment.getContext());
                }
                interceptors.add(riskInterceptor);
            }
        }

        // The mock interceptor is added only on request and after the URL interceptor, so the list
        // order is URL first, then mock.
        if (includeMock) {
            synchronized (InterceptorRegistry.class) {
                if (mockInterceptor == null) {
                    mockInterceptor = new MockInterceptor(MsiEnvironment.getContext(), new UuidProvider());
                }
                interceptors.add(mockInterceptor);
            }
        }

        return interceptors;
    }

    /**
     * Create a new MtInterceptorWrapper for the given context.
     */
    public static synchronized MtInterceptorWrapper createHelper(Context context) {
        // Not cached: each call builds a new wrapper for the given context.
        return new MtInterceptorWrapper(context);
    }


    /**
     * 获取 UserIdentificationInterceptor 单例，首次调用时创建
     *
     */
    public static UserIdentificationInterceptor provider;
    /**
     * The first call creates the instance and every later call returns that same object, unless
     * the public field is reassigned.
     */
    public static synchronized UserIdentificationInterceptor getProvider() {
        if (provider == null) {
            provider = new UserIdentificationInterceptor();
        }
        return provider;
    }

    /**
     * 通过反射创建 RiskSigInterceptor，失败时返回 null
     *
     */
    public static Interceptor2 createRiskSigInterceptor(final Context context) {
        try {
            // Looks up the one-argument Context constructor by reflection. Any Throwable, such as
            // a missing class or constructor, yields null, so callers must handle a null result.
            return (Interceptor2) RiskSigInterceptor.class.getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            return null;
        }
    }
}
