package com.meituan.passport.plugins;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's hook on passport's requests: the call factory they go through, the server
 * environment (1 = production) and the interceptors added before them. Registered as the request
 * plugin.
 */
public abstract class RestAdapterHook extends RequestPluginBase {

    public abstract RawCall.Factory getCallFactory();

    public int getNetEnv() {
        return 1;
    }

    public List<Interceptor> addInterceptors() {
        return Collections.emptyList();
    }

    @Override
    public RawCall.RawCallFactory getCallAdapterFactory() {
        return getCallFactory();
    }

    @Override
    public List<Interceptor2> getInterceptors() {
        return new ArrayList<Interceptor2>(addInterceptors());
    }
}
