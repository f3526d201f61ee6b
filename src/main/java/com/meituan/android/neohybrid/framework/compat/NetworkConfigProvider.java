/*
 * Supplies the framework's network setup: an interceptor list, a call factory and the request
 * host, each built or read from app-wide providers on every call.
 */
package com.meituan.android.neohybrid.framework.compat;

import androidx.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.android.neohybrid.neo.http.interceptor.NeoHeaderInterceptor;
import com.meituan.android.neohybrid.neo.http.interceptor.NeoRequestInterceptor;
import com.meituan.android.neohybrid.neo.http.interceptor.NeoResponseInterceptor;
import com.meituan.android.neohybrid.protocol.app.AppConfig;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.net.interceptor.CommonInterceptor;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.List;

public final class NetworkConfigProvider implements AppConfig {

    @NonNull
    @Override
    public List<Interceptor2> getInterceptors() {
        // A new list is built on each call in a fixed order: the two app interceptors first, then
        // the three framework ones.
        List<Interceptor2> interceptors = new ArrayList<>();
        interceptors.add(new MtRetrofitInterceptor(PayConfig.getProvider().getApplicationContext()));
        interceptors.add(new CommonInterceptor());
        try {
            // The framework interceptors are created reflectively; if one fails, the stack trace
            // is printed and the list keeps those added so far, for example only three entries if
            // the header interceptor cannot be created.
            interceptors.add((Interceptor2) NeoRequestInterceptor.class.newInstance());
            interceptors.add((Interceptor2) NeoHeaderInterceptor.class.newInstance());
            interceptors.add((Interceptor2) NeoResponseInterceptor.class.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interceptors;
    }

    @NonNull
    @Override
    public RawCall.RawCallFactory getCallFactory() {
        // The factory is looked up by a fixed key on each call.
        return NetworkClientFactory.getCallFactory("oknv");
    }

    @NonNull
    @Override
    public String getHost() {
        // The host comes from the shared pay config provider each time, so a change there shows up
        // on the next call.
        return PayConfig.getProvider().getHost();
    }
}
