package com.meituan.retail.core.android.network;

import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.List;

/**
 * What the app's default Retrofit is built with: the interceptors every request goes through, in
 * order.
 */
public class NetworkConfig {

    private final List<Interceptor2> interceptors;

    public NetworkConfig(List<Interceptor2> interceptors) {
        this.interceptors = interceptors;
    }

    public List<Interceptor2> getInterceptors() {
        return interceptors;
    }
}
