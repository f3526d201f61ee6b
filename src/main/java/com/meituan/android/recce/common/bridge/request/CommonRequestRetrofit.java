/*
 * Builds one process-wide Retrofit instance, held by the nested Inner class so it is created on
 * the first call to get(). Each call to get() may switch the call factory between tunnels
 * according to enableShark before returning the instance, so every caller shares that switch.
 */
package com.meituan.android.recce.common.bridge.request;

import com.meituan.android.recce.common.bridge.request.convertor.RecceConverterFactory;
import com.meituan.android.recce.common.bridge.request.interceptor.AddCookiesInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.CommonQueryParamsInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.RecceRequestInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.ReceivedCookiesInterceptor;
import com.meituan.android.recce.common.bridge.request.utils.NetworkConfigUtils;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class CommonRequestRetrofit {

    /**
     * Set during construction by SharkRetrofit(), which assigns the field itself and also returns
     * the same instance for this initializer.
     */
    private volatile Retrofit mRetrofit = SharkRetrofit();

    private CommonRequestRetrofit() {

    }

    private Retrofit SharkRetrofit() {
        // Interceptors are registered in the order listed; the call factory is picked by name, and
        // the host is read from NetworkConfigUtils once, at construction.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(NetworkConfigUtils.getHost())
                .callFactory("oknv")
                .addConverterFactory(new RecceConverterFactory())
                .addInterceptor(new CommonQueryParamsInterceptor())
                .addInterceptor(new RecceRequestInterceptor())
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor())

                .build();
        return mRetrofit;
    }

    public static Retrofit get(Boolean enableShark) {
        // Only a switchable factory can be cast and retargeted; any other factory is left alone
        // and the instance is returned unchanged.
        if (Inner.INSTANCE.mRetrofit.callFacotrySwitchable()) {
            // switch the call factory's tunnel according to enableShark
            ((RawCall.SwitchableCallFactory) Inner.INSTANCE.mRetrofit.callFactory()).setSocket(enableShark);
        }
        return Inner.INSTANCE.mRetrofit;
    }

    private static class Inner {
        private static final CommonRequestRetrofit INSTANCE = new CommonRequestRetrofit();

    }

}
