/*
 * Creates Retrofit service proxies and caches them by interface class. init must run first,
 * because it stores the config and call factory and creates the cache that every lookup reads. Two
 * Retrofit instances are built lazily under double-checked locking. Type 0 uses the default
 * instance, built with interceptors from the config. Type 4 uses a secondary instance built from
 * the call factory alone. Each instance reads config and call factory only when first built.
 */
package com.meituan.retail.core.android.network;

import com.meituan.retail.c.android.api.ABTestService;
import com.meituan.retail.c.android.network.networks.RetrofitFactory;
import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;

public final class Networks {
    public static RawCall.RawCallFactory callFactory;
    public static volatile Retrofit defaultRetrofit;
    public static volatile Retrofit secondaryRetrofit;
    public static NetworkConfig config;
    /**
     * Keyed by service interface class with the created proxy as value; it is null until init
     * runs, so a lookup before init throws NullPointerException.
     */
    public static ConcurrentHashMap serviceCache;

    /**
     * 初始化网络模块
     */
    public static void init(NetworkConfig apiConfig, RawCall.RawCallFactory newCallFactory) {
        config = apiConfig;
        callFactory = newCallFactory;
        serviceCache = new ConcurrentHashMap();
    }

    public static <T> T getService(Class<T> serviceClass) {
        Object object = serviceCache.get(serviceClass);
        // A miss builds the proxy on the default Retrofit and caches it, so later calls return the
        // same instance.
        if (object == null) {
            return createService(serviceClass, 0);
        }
        return (T) object;
    }

    public static Object getAbTestService() {
        Object object = serviceCache.get(ABTestService.class);
        if (object == null) {
            // ABTestService is always created on the secondary Retrofit.
            return createService(ABTestService.class, 4);
        }
        return object;
    }

    public static <T> T createService(Class<T> serviceClass, @NetworkType final int type) {
        Retrofit retrofit;
        switch (type) {
            case 0:
                retrofit = getDefaultRetrofit();
                break;
            case 4:
                retrofit = getSecondaryRetrofit();
                break;
            default:
                // Any type other than 0 or 4 throws before the cache is touched.
                throw new RuntimeException("not support network type for: " + type);
        }
        // An existing entry only triggers a log event; the new proxy still replaces it below.
        if (serviceCache.containsKey(serviceClass)) {
            EventDispatcher.dispatch(LogBundle.newBuilder("Networks", "addService")
                    .addLog("already has service for : " + serviceClass.getName())
                    .build());
        }

        Object service = retrofit.create(serviceClass);
        serviceCache.put(serviceClass, service);
        return (T) service;
    }

    private static Retrofit getSecondaryRetrofit() {
        // The volatile field lets this unlocked read see a fully built instance, and the second
        // check inside the lock keeps two threads from both building one.
        if (secondaryRetrofit == null) {
            synchronized (Networks.class) {
                if (secondaryRetrofit == null) {
                    secondaryRetrofit = RetrofitFactory.createRetrofit(callFactory);
                }
            }
        }
        return secondaryRetrofit;
    }

    public static Retrofit getDefaultRetrofit() {
        if (defaultRetrofit == null) {
            synchronized (Networks.class) {
                if (defaultRetrofit == null) {
                    // Uses the config and call factory stored by init; any init call after this
                    // point does not rebuild the instance.
                    defaultRetrofit = RetrofitFactory.createRetrofitWithInterceptors(config, callFactory);
                }
            }
        }
        return defaultRetrofit;
    }

    /**
     * SOURCE retention drops the annotation at compile time; it only marks an int as a network
     * type such as 0 or 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkType {
    }
}
