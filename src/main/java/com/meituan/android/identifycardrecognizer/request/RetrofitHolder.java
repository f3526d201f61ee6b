/*
 * Holds the shared Retrofit built by IdCardRetrofitClient.getRetrofit and a call factory that
 * forwards each request to a client created by PayNetClientFactory.
 */
package com.meituan.android.identifycardrecognizer.request;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.net.PayNetClientFactory;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Title: RetrofitHolder
 * Describe: 创建请求实例
 */
public final class RetrofitHolder {
    public static volatile Retrofit retrofit;

    public static final class CallFactory implements RawCall.RawCallFactory {
        public static volatile CallFactory instance;
        /**
         * Created when getRetrofit first builds the Retrofit, so PayConfig's provider must already
         * supply the application context.
         */
        public RawCall.RawCallFactory delegate = PayNetClientFactory.createCallFactory(60,
                PayConfig.getProvider().getApplicationContext());

        @Override
        public final RawCall get(Request request) {
            return delegate.get(request);
        }
    }
}
