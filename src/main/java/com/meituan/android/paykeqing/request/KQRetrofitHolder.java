/*
 * Holds one shared Retrofit instance with the default base URL, the common and JSON content-type
 * interceptors, and the JSON converter factory. The call factory is chosen once, when INSTANCE is
 * created: the NV stack via KQNetParams if NVGlobal reports it initialized, otherwise OkHttp via
 * KQOkHttpConfig.
 */
package com.meituan.android.paykeqing.request;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.paybase.net.interceptor.CommonInterceptor;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Retrofit;

public final class KQRetrofitHolder {

    public volatile Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://api.example")
            .addInterceptor(new CommonInterceptor())
            .addInterceptor(new JsonContentTypeInterceptor())
            .callFactory(
                    NVGlobal.isInit() ?
                            NetworkClientFactory.createFactory(new KQNetParams()) :
                            NetworkClientFactory.createFactory(new KQOkHttpConfig()) //使用OkHttp实现
            )
            .addConverterFactory(new JsonConverterFactory()).build();

    /**
     * Building the Retrofit waits until INSTANCE is first read, and JVM class initialization makes
     * that creation happen once across threads.
     */
    public static final class InstanceHolder {
        public static final KQRetrofitHolder INSTANCE = new KQRetrofitHolder();
    }

}
