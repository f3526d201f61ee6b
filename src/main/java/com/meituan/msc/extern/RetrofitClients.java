/*
 * Supplies the call factories and interceptor lists used for network requests. A raw factory
 * injected through setRawCallFactory takes precedence. Otherwise a primary and a backup
 * OkHttp-based factory are each built once, on first use, from the shared provider's normal or
 * backup client. Interceptor lists either come from the provider with extraInterceptors appended,
 * or are built here from a user-agent and a debug interceptor.
 */
package com.meituan.msc.extern;

import com.meituan.msc.common.utils.DebugInterceptor;
import com.meituan.msc.common.utils.InterceptorListProvider;
import com.meituan.msc.common.utils.OkHttpClientProvider;
import com.meituan.msc.common.utils.UserAgentInterceptor;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Retrofit网络请求工厂实例
 */
public final class RetrofitClients {
    /**
     * These are added to the end of the list that getInterceptors returns, so they follow the
     * provider's entries in the order they were put here.
     */
    public static ArrayList<Interceptor2> extraInterceptors = new ArrayList<>();
    public static volatile com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory callFactory;
    public static volatile com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory backupCallFactory;
    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory rawCallFactory;

    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getCallFactory(boolean useCustomFactory) {
        // The injected factory wins only when the caller asks for it; with false, the OkHttp
        // factory is returned even if one has been set.
        if (useCustomFactory && rawCallFactory != null) {
            return rawCallFactory;
        }
        if (callFactory == null) {
            synchronized (RetrofitClients.class) {
                if (callFactory == null) {
                    callFactory = com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory.create(
                            OkHttpClientProvider.getInstance().getClient());
                }
            }
        }
        return callFactory;
    }

    public static List<Interceptor2> getInterceptors(boolean addDebugInterceptors) {
        List<Interceptor2> interceptors = InterceptorListProvider.getInterceptors(addDebugInterceptors);
        ((ArrayList<Interceptor2>) interceptors).addAll(extraInterceptors);
        return interceptors;
    }

    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getBackupCallFactory() {
        // Unlike getCallFactory, no flag is checked here: any injected factory replaces the backup
        // one.
        if (rawCallFactory != null) {
            return rawCallFactory;
        }
        if (backupCallFactory == null) {
            synchronized (RetrofitClients.class) {
                if (backupCallFactory == null) {
                    backupCallFactory = com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory.create(
                            OkHttpClientProvider.getInstance().getBackupClient());
                }
            }
        }
        return backupCallFactory;
    }

    public static List<Interceptor2> createInterceptors(boolean useUserAgent, boolean addDebugInterceptors) {
        ArrayList<Interceptor2> interceptors = new ArrayList<>();
        // The user-agent interceptor goes first, then the debug one; with both flags false the
        // returned list is empty.
        if (useUserAgent) {
            interceptors.add(new UserAgentInterceptor(MSCEnvHelper.getContext()));
        }
        if (addDebugInterceptors) {
            interceptors.add(new DebugInterceptor());
        }
        return interceptors;
    }

    public static void setRawCallFactory(com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory factory) {
        // Passing null makes both getters fall back to their lazily built OkHttp factories.
        rawCallFactory = factory;
    }

    /** Builds the shared call factory ahead of the first request. */
    public static void preload() {
        // Passing false skips any injected raw factory, so the OkHttp factory is always built
        // here.
        getCallFactory(false);
    }
}
