/*
 * Builds one lazily created Retrofit client for the bundle-meta endpoint and forwards fetchBundle
 * to it. It returns an unexecuted Call that the caller must run. The call factory is chosen once,
 * when the client is built.
 */
package com.meituan.met.mercury.load.retrofit;

import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The delivery server's bundle-meta API, over the host's call factory (plain connections when it
 * gives none). Its base URL is the system property ddd.server.url, else the delivery host.
 */
public final class BundleApiProvider {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built provider.
     */
    private static volatile BundleApiProvider instance;
    private final Service service;

    interface Service {
        @GET("config/bundle")
        Call<BundleData> fetchBundle(@Query("business") String business, @Query("bundleName") String bundleName,
                                     @Query("app") String appKey, @Query("appVersion") String appVersion);
    }

    private BundleApiProvider() {
        // The config is read only here, so a provider built before LoaderManager.init keeps the
        // plain connection factory even after a config with its own factory arrives.
        LoaderConfig config = LoaderManager.getConfig();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("ddd.server.url", "https://dd.example/"))
                .addConverterFactory(GsonConverterFactory.create());
        if (config != null && config.getCallFactory() != null) {
            builder.callFactory(config.getCallFactory());
        } else {
            builder.callFactory(UrlConnectionCallFactory.create());
        }
        service = builder.build().create(Service.class);
    }

    public static BundleApiProvider getInstance() {
        if (instance == null) {
            synchronized (BundleApiProvider.class) {
                // The second check under the lock stops two threads that both saw null from
                // building two clients.
                if (instance == null) {
                    instance = new BundleApiProvider();
                }
            }
        }
        return instance;
    }

    /**
     * The arguments go out as the business, bundleName, app and appVersion query parameters, and
     * Gson turns the answer into BundleData.
     */
    public Call<BundleData> fetchBundle(String business, String bundleName, String appKey, String appVersion) {
        return service.fetchBundle(business, bundleName, appKey, appVersion);
    }
}
