/*
 * Interceptor that rewrites each request's host to the mock host before passing it down the chain,
 * but only when debugging is on, mocking is enabled and degrading is allowed. updateTunnel keeps
 * mockEnabled and the debug tunnel address in step, and a lazily created singleton holds that
 * state.
 */
package com.dianping.nvnetwork;

import com.sankuai.meituan.common.net.request.NetControllerCenterService;

import rx.Observable;

/**
 * mock拦截器
 */
public final class MockInterceptor implements RxInterceptor {

    public static volatile MockInterceptor instance;
    public static String mockHost = "http://appmock.example";

    public boolean mockEnabled;

    public static MockInterceptor getInstance() {
        // Double-checked locking on the volatile field builds a single instance even when several
        // threads make the first call at once.
        if (instance == null) {
            synchronized (MockInterceptor.class) {
                if (instance == null) {
                    instance = new MockInterceptor();
                }
            }
        }
        return instance;
    }

    public final Request rewriteToMock(Request req) {
        return RequestRewriter.rewriteHost(req, mockHost);
    }

    public final void updateTunnel(boolean mockEnabled, boolean openTunnel) {
        if (!NetControllerCenterService.getInstance().isDegradeEnabled()) {
            return;
        }
        // Only a change of the flag has any effect. When openTunnel is false the flag still
        // changes, but the tunnel address is left alone.
        if (this.mockEnabled != mockEnabled) {
            this.mockEnabled = mockEnabled;
            if (openTunnel) {
                String host;
                int port;
                if (mockEnabled) {
                    host = NetConfig.getInstance().getDebugTunnelHost();
                    port = 443;
                } else {
                    // Turning mocking off passes a null host and port 0 as the tunnel address.
                    host = null;
                    port = 0;
                }
                NVGlobal.debugTunnelAddress(host, port);
            }
        }
    }

    public final void setMockHost(String host) {
        mockHost = host;
    }

    @Override
    public final Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        if (NVGlobal.debug() && this.mockEnabled) {
            if (NetControllerCenterService.getInstance().isDegradeEnabled()) {
                return chain.proceed(rewriteToMock(request));
            }
        }
        return chain.proceed(request);
    }
}
