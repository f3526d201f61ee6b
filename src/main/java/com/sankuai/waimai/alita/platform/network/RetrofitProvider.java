/*
 * Supplies the Retrofit object that createInstance returns to SingletonProvider. Subclasses give
 * the base URL and the Gson used for conversion. The builder combines these with an RxJava call
 * adapter and the call factory that NetworkClientFactory holds under the key "oknv".
 */
package com.sankuai.waimai.alita.platform.network;

import com.google.gson.Gson;
import com.meituan.android.singleton.NetworkClientFactory;
import com.meituan.android.singleton.SingletonProvider;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Service Provider.
 */
public abstract class RetrofitProvider extends SingletonProvider {
    public RetrofitProvider() {
    }

    /**
     * Read once for each createInstance call, as the Retrofit base URL.
     */
    public abstract String getBaseUrl();

    public abstract Gson getGson();

    @Override
    public final Object createInstance() {
        String baseUrl = getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .callFactory(NetworkClientFactory.getCallFactory("oknv"))
                .build();
        return retrofit;
    }
}
