/*
 * Creates a preconfigured OkHttp builder whose timeouts follow the timeout type read from
 * NetTunnelConfig. Every branch also adds a persistent cookie jar and a tracking socket factory.
 * Each call returns a fresh builder, so callers can add their own interceptors before building.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.alipay.sdk.deviceid.g;
import com.sankuai.meituan.kernel.net.okhttp3.PersistentCookieJar;
import com.sankuai.meituan.kernel.net.okhttp3.CookieStore;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.common.net.TrackingSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ClientBuilders {
    public static okhttp3.OkHttpClient.Builder createBuilder() {
        // Type 2 uses configured per-phase timeouts, type 3 uses a single whole-call limit, and
        // any other value falls back to fixed 60-second limits.
        int type = NetTunnelConfig.getOk3TimeoutType();
        if (type == 2) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            g.i(builder);
            return builder.connectTimeout(NetTunnelConfig.getOk3ConnTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(NetTunnelConfig.getOk3RwTimeout(), TimeUnit.SECONDS)
                    .readTimeout(NetTunnelConfig.getOk3RwTimeout(), TimeUnit.SECONDS)
                    .cookieJar(new PersistentCookieJar(new CookieStore()))
                    .socketFactory(new TrackingSocketFactory());
        } else if (type == 3) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            g.i(builder);
            return builder.connectTimeout(NetTunnelConfig.getOk3ConnTimeout(), TimeUnit.SECONDS)
                    .callTimeout(NetTunnelConfig.getOk3TotalTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(0, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .cookieJar(new PersistentCookieJar(new CookieStore()))
                    .socketFactory(new TrackingSocketFactory());
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            g.i(builder);
            return builder.connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .cookieJar(new PersistentCookieJar(new CookieStore()))
                    .socketFactory(new TrackingSocketFactory());
        }
    }
}
