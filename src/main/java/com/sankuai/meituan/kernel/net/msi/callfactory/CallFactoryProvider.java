/*
 * Hands out lazily built, process-wide call factories keyed by two flags, socket and download,
 * each built from a CallFactoryCreator configuration. Each cached field is created at most once
 * under the class lock using double-checked locking, and volatile publishes it to other threads. A
 * call factory from NetConfigManager can take precedence for socket requests, and a plain OkHttp
 * factory and WebSocketCall configurations are also available.
 */
package com.sankuai.meituan.kernel.net.msi.callfactory;

import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.kernel.net.NonSharkNetRequest;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigManager;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall.SwitchableCallFactory;

import okhttp3.OkHttpClient;

public final class CallFactoryProvider {

    /**
     * volatile keeps a thread that reads outside the lock from seeing a partly built factory.
     */
    public static volatile RawCallFactory requestFactory;
    public static volatile OkHttpCallFactory okHttpFactory;
    public static volatile RawCallFactory uploadFactory;
    public static volatile RawCallFactory webSocketFactory;
    private static volatile RawCallFactory socketRequestFactory;

    public static RawCallFactory getFactory(boolean socket, boolean download) {
        RawCallFactory extraCallFactory = NetConfigManager.getInstance().getConfig().getCallFactory();
        // The configured factory replaces the cached ones only for socket requests, and only when
        // it exists and NetTunnelConfig's pure-Shark switch is on.
        if (socket && extraCallFactory != null && NetTunnelConfig.isMsiPureSharkEnabled()) {
            return extraCallFactory;
        }

        RawCallFactory result;

        // With download set, socket picks webSocketFactory and otherwise uploadFactory. Both are
        // RequestCall clients with ruleEnabled equal to socket. Without download, socket picks
        // socketRequestFactory and otherwise requestFactory.
        if (download) {
            if (socket) {
                if (webSocketFactory == null) {
                    synchronized (CallFactoryProvider.class) {
                        if (webSocketFactory == null) {
                            webSocketFactory = NetworkClientFactory.createCallFactory(new CallFactoryCreator.RequestCall(true));
                        }
                    }
                }
                result = webSocketFactory;
            } else {
                if (uploadFactory == null) {
                    synchronized (CallFactoryProvider.class) {
                        if (uploadFactory == null) {
                            uploadFactory = NetworkClientFactory.createCallFactory(new CallFactoryCreator.RequestCall(false));
                        }
                    }
                }
                result = uploadFactory;
            }
        } else if (socket) {
            if (socketRequestFactory == null) {
                synchronized (CallFactoryProvider.class) {
                    if (socketRequestFactory == null) {
                        // Both non-download branches build from the same "request" configuration,
                        // a RequestCall with both flags false, but keep separate instances so
                        // their socket flags never clash.
                        socketRequestFactory = createFactory("request");
                    }
                }
            }
            result = socketRequestFactory;
        } else {
            if (requestFactory == null) {
                synchronized (CallFactoryProvider.class) {
                    if (requestFactory == null) {
                        requestFactory = createFactory("request");
                    }
                }
            }
            result = requestFactory;
        }

        // Each socket mode has its own factory, so the flag set here never changes per instance.
        if (result instanceof SwitchableCallFactory) {
            ((SwitchableCallFactory) result).setSocket(socket);
        }

        return result;
    }

    /**
     * Builds a new factory on every call without caching it; only getFactory's fields are cached.
     */
    public static RawCallFactory createFactory(String name) {
        return NetworkClientFactory.createCallFactory(new CallFactoryCreator().createCall(name));
    }

    /**
     * A bare OkHttpClient with OkHttp's defaults, not the shared dispatcher, timeouts or
     * interceptors from CallFactoryCreator.
     */
    public static RawCallFactory getOkHttpFactory() {
        if (okHttpFactory == null) {
            synchronized (CallFactoryProvider.class) {
                if (okHttpFactory == null) {
                    okHttpFactory = OkHttpCallFactory.create(new OkHttpClient());
                }
            }
        }

        return okHttpFactory;
    }

    /**
     * Returns a new WebSocketCall configuration on each call, not a cached factory.
     */
    public static NonSharkNetRequest getWebSocketFactory() {
        return (NonSharkNetRequest) new CallFactoryCreator().createCall("webSocket");
    }
}
