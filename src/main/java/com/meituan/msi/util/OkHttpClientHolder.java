/*
 * Keeps one shared OkHttp setup through INSTANCE. Every builder from newClientBuilder reuses one
 * Dispatcher, capped at 20 concurrent requests overall and 20 per host, with 10-second connect,
 * read and write timeouts. getClient lazily builds and caches one client from such a builder.
 * Callers that need custom settings can take a builder instead and still share the request limits.
 */
package com.meituan.msi.util;

import com.alipay.sdk.deviceid.g;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class OkHttpClientHolder {
    public OkHttpClient client;
    public Dispatcher dispatcher;
    public static final OkHttpClientHolder INSTANCE = new OkHttpClientHolder();

    private Dispatcher getDispatcher() {
        // Locks on the same monitor as the synchronized getClient, so getClient's nested call
        // re-enters the lock without blocking.
        synchronized (this) {
            if (dispatcher == null) {
                dispatcher = new Dispatcher();
                dispatcher.setMaxRequests(20);
                dispatcher.setMaxRequestsPerHost(20);
            }
            return dispatcher;
        }
    }

    public OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        g.i(builder);
        // All three timeouts are 10,000 ms, and each new builder is attached to the single shared
        // dispatcher.
        return builder.dispatcher(getDispatcher())
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS);
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = newClientBuilder().build();
        }
        return client;
    }
}
