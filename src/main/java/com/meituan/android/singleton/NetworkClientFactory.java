package com.meituan.android.singleton;

import android.app.Application;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetInitConfig;
import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.kernel.net.NonSharkNetConfig;
import com.sankuai.meituan.kernel.net.NonSharkNetRequest;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.WebSocket;

import okhttp3.OkHttpClient;

/**
 * Hands out the call factories that Retrofit instances send their requests with. Once the
 * kernel's {@link INetFactory} is registered (at start-up) it makes them; before that every
 * request goes through one plain okhttp3 client.
 */
public final class NetworkClientFactory {
    private static volatile INetFactory netFactory;
    private static volatile OkHttpCallFactory fallback;

    private NetworkClientFactory() {
    }

    public static void setNetFactory(INetFactory factory) {
        netFactory = factory;
    }

    /** Start-up (NetworkTask): initialises the kernel's factory with the app and its environment, then registers it. */
    public static void init(Application application, INetFactory factory, Object envProvider) {
        factory.init(new NetInitConfig().setApplication(application).setTransitionHandler(envProvider));
        setNetFactory(factory);
    }

    private static OkHttpCallFactory fallback() {
        if (fallback == null) {
            synchronized (NetworkClientFactory.class) {
                if (fallback == null) {
                    fallback = OkHttpCallFactory.create(new OkHttpClient());
                }
            }
        }
        return fallback;
    }

    public static RawCall.RawCallFactory createDefaultFactory() {
        INetFactory factory = netFactory;
        return factory != null && factory.isInitialized() ? factory.createCallByUrl(null) : fallback();
    }

    /** The factory registered under a key ("oknv", "nvnetwork", "defaultokhttp", ...). */
    public static RawCall.RawCallFactory createFactoryByKey(String key) {
        INetFactory factory = netFactory;
        return factory != null && factory.isInitialized() ? factory.createCallByUrl(key) : fallback();
    }

    public static RawCall.RawCallFactory getCallFactory(String key) {
        return createFactoryByKey(key);
    }

    public static RawCall.RawCallFactory createFactory(NetRequestBase request) {
        INetFactory factory = netFactory;
        return factory != null && factory.isInitialized() ? factory.createRawCall(request) : fallback();
    }

    /** The name the MSI call factories use for createFactory. */
    public static RawCall.RawCallFactory createCallFactory(NetRequestBase request) {
        return createFactory(request);
    }

    public static WebSocket.WebSocketFactory createWebSocketFactory(NonSharkNetRequest request) {
        INetFactory factory = netFactory;
        return factory != null && factory.isInitialized() ? factory.createCall(request) : fallback();
    }

    public static EventSource.EventSourceFactory createEventSourceFactory(NonSharkNetConfig config) {
        INetFactory factory = netFactory;
        return factory != null && factory.isInitialized() ? factory.createDownloadCall(config) : fallback();
    }
}
