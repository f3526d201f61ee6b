/*
 * Builds a fresh Retrofit client on each call, with Gson conversion and one of two call factories
 * chosen by a switch. When the switch is on it uses the shared network client factory; otherwise
 * it uses a URL-connection factory that is created lazily once and reused by all later calls.
 */
package com.sankuai.meituan.abtestv2;

import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.abtestv2.utils.ABTestLog;
import com.sankuai.meituan.abtestv2.utils.SwitchConfig;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * 创建Retrofit实例的工厂；
 */
public final class RetrofitFactory {

    /**
     * Volatile so the double-checked creation below publishes a fully built factory to threads
     * that skip the lock.
     */
    public static volatile UrlConnectionCallFactory callFactory;

    public static Retrofit createRetrofit() throws NullPointerException {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl("http://api.example/abtest/");
        ABTestLog.log("ABTestRetrofitFactory", "ABTestRetrofitFactory - getFactory: isEnableShark - "
                + SwitchConfig.isEnableShark());
        RawCall.RawCallFactory factory;
        if (SwitchConfig.isEnableShark()) {
            factory = NetworkClientFactory.getCallFactory("nvnetwork");
        } else {
            if (callFactory == null) {
                synchronized (RetrofitFactory.class) {
                    if (callFactory == null) {
                        callFactory = UrlConnectionCallFactory.create();
                    }
                }
            }
            factory = callFactory;
        }
        return retrofitBuilder.callFactory(factory)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
