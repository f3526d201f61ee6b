/*
 * Builds the NetRequestBase that configures each OkHttp client with one lazily created, shared
 * Dispatcher, 10-second connect, read and write timeouts and a fixed interceptor chain. Each
 * builder gets the logging and error-wrapping interceptors first. Then, depending on the two
 * flags, it gets a Retrofit wrapper and a passthrough interceptor.
 */
package com.meituan.android.mtc.utils.network;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.NetRequestBase;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class NetworkConfigFactory {

    public static final NetworkConfigFactory INSTANCE = new NetworkConfigFactory();

    /**
     * Created on the first configureClient call and reused by every later client. Access is
     * guarded by the factory's monitor.
     */
    public Dispatcher dispatcher;

    public final NetRequestBase buildClientConfig(final boolean withRetrofit,
                                                  final boolean withPassthrough) {
        return new NetRequestBase() {
            @Override
            public final void configureClient(@NonNull OkHttpClient.Builder builder) {
                NetworkConfigFactory factory = NetworkConfigFactory.this;
                Dispatcher sharedDispatcher;
                // 所有客户端共用同一个 Dispatcher，懒加载
                synchronized (factory) {
                    if (factory.dispatcher == null) {
                        factory.dispatcher = new Dispatcher();
                        factory.dispatcher.setMaxRequests(20);
                        // The per-host cap equals the total cap of 20, so requests to one host may
                        // take every slot.
                        factory.dispatcher.setMaxRequestsPerHost(20);
                    }
                    sharedDispatcher = factory.dispatcher;
                }
                builder.dispatcher(sharedDispatcher)
                        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                        .readTimeout(10000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                        .addInterceptor(NetworkInterceptors.getLoggingInterceptor())
                        .addInterceptor(NetworkInterceptors.getErrorWrappingInterceptor());

                // Application interceptors run in the order added, so these optional ones sit
                // inside the error wrapper. Any non-IO exception they throw therefore reaches
                // callers as an IOException.
                if (withRetrofit) {
                    builder.addInterceptor(new RetrofitInterceptorWrapper());
                }

                if (withPassthrough) {
                    builder.addInterceptor(new PassthroughInterceptor());
                }
            }
        };
    }
}
