/*
 * Builds Retrofit clients that share a Gson converter from GsonHolder and an RxJava call adapter
 * on the io scheduler. The caller's RawCallFactory performs the actual requests. The two factory
 * methods differ in the source of the base URL and in the extra adapter and interceptors. No built
 * instance is cached, so each call returns a new Retrofit.
 */
package com.meituan.retail.c.android.network.networks;

import com.meituan.retail.core.android.network.NetworkConfig;
import com.meituan.retail.android.network.request.RequestHandleCallAdapterFactory;
import com.meituan.retail.common.android.utils.AbTestUrlUtils;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class RetrofitFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The base URL comes from AbTestUrlUtils. No interceptors or request-handling adapter are
     * added.
     */
    public static Retrofit createRetrofit(RawCall.RawCallFactory callFactory) {
        if (PatchProxy.isSupport(new Object[]{callFactory}, null, changeQuickRedirect, 308965)) {
            return (Retrofit) PatchProxy.accessDispatch(new Object[]{callFactory}, null, changeQuickRedirect, 308965);
        }
        return new Retrofit.Builder()
                .baseUrl(AbTestUrlUtils.getAbTestBaseUrl())
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(rx.schedulers.Schedulers.io()))
                .build();
    }

    /**
     * The base URL comes from HostUtils2, and a RequestHandleCallAdapterFactory, also on the io
     * scheduler, is registered after the RxJava adapter. config must be non-null, since
     * getInterceptors is called on it.
     */
    public static Retrofit createRetrofitWithInterceptors(NetworkConfig config, RawCall.RawCallFactory callFactory) {
        if (PatchProxy.isSupport(new Object[]{config, callFactory}, null, changeQuickRedirect, 8192841)) {
            return (Retrofit) PatchProxy.accessDispatch(new Object[]{config, callFactory}, null, changeQuickRedirect, 8192841);
        }
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(HostUtils2.getBaseUrl())
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(rx.schedulers.Schedulers.io()))
                .addCallAdapterFactory(RequestHandleCallAdapterFactory.create(rx.schedulers.Schedulers.io()));
        // addInterceptors is skipped when the config's interceptor list is null or empty.
        if (!CollectionUtils.isEmpty(config.getInterceptors())) {
            builder.addInterceptors(config.getInterceptors());
        }
        return builder.build();
    }
}
