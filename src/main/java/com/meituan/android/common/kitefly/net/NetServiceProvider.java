/*
 * Supplies INetService proxies from two lazily built Retrofit instances that differ only in
 * whether OkHttp retries after a connection failure. Both use 5-second connect, write and read
 * timeouts. Each getter builds its Retrofit once under the class lock, using double-checked
 * locking on a volatile field, and then creates the service from it on every call.
 */
package com.meituan.android.common.kitefly.net;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class NetServiceProvider {
    /**
     * volatile makes a fully built Retrofit visible to threads that read the field outside the
     * synchronized block.
     */
    public static volatile Retrofit retrofitNoRetry;
    public static volatile Retrofit retrofitWithRetry;

    public static Retrofit createRetrofit(final boolean retry) {
        NetRequestBase netRequest = new NetRequestBase() {

            @Override // com.sankuai.meituan.kernel.net.NetRequestBase
            public final void configureClient(@NonNull OkHttpClient.Builder builder) {
                // The retry flag captured from createRetrofit's argument is the only difference
                // between the two shared instances.
                builder.retryOnConnectionFailure(retry);
                builder.connectTimeout(5, TimeUnit.SECONDS);
                builder.writeTimeout(5, TimeUnit.SECONDS);
                builder.readTimeout(5, TimeUnit.SECONDS);
            }
        };
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://localhost/").callFactoryWithInjector(netRequest);
        return builder.build();
    }

    public static INetService getNetService() {
        if (retrofitNoRetry == null) {
            synchronized (NetServiceProvider.class) {
                // Rechecked inside the lock so that two threads which both saw null do not each
                // build an instance.
                if (retrofitNoRetry == null) {
                    retrofitNoRetry = createRetrofit(false);
                }
            }
        }
        return retrofitNoRetry.create(INetService.class);
    }

    public static INetService getRetryNetService() {
        if (retrofitWithRetry == null) {
            synchronized (NetServiceProvider.class) {
                if (retrofitWithRetry == null) {
                    retrofitWithRetry = createRetrofit(true);
                }
            }
        }
        return retrofitWithRetry.create(INetService.class);
    }
}
