/*
 * Passport hook that supplies the retail call factory, picks the network environment and adds
 * request interceptors to Passport's network calls.
 */
package com.meituan.retail.c.android.account;

import com.meituan.passport.plugins.RestAdapterHook;
import com.meituan.retail.c.android.RetailEnv;
import com.meituan.retail.c.android.network.transfer.RetailCallFactory;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 供接入Passport的网络接口添加Interceptor和指定环境
 */
public class RetailRestAdapterHook extends RestAdapterHook {
    @Override
    public RawCall.Factory getCallFactory() {
        return RetailCallFactory.create(RetailEnv.getContext());
    }

    @Override
    public int getNetEnv() {
        // In the test environment this returns 3. Otherwise the superclass decides.
        if (RetailEnv.isTestEnv()) {
            return 3;
        }
        return super.getNetEnv();
    }

    @Override
    public List<Interceptor> addInterceptors() {
        // CommonInfoInterceptor is always first in the list. Debug builds add the Yoda test-env
        // and env interceptors after it, in that order.
        List<Interceptor> list = new ArrayList<>();
        list.add(CommonInfoInterceptor.getInstance());
        if (RetailEnv.isDebug()) {
            list.add(new YodaTestEnvInterceptor());
            list.add(new EnvInterceptor());
        }
        return list;
    }


    /**
     * 给请求URL添加环境控制
     */
    private static class EnvInterceptor implements Interceptor {
        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (request != null) {
                String url = request.url();
                // The URL is rewritten through RetailEnv.transformUrl, with the same URL passed as
                // both arguments. A null request is passed on untouched.
                request = request.newBuilder()
                        .url(RetailEnv.transformUrl(url, url))
                        .build();
            }
            return chain.proceed(request);
        }
    }

}
