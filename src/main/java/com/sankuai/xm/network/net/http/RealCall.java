/*
 * Runs one Request2 through its client's interceptors and then the network step. execute fills in
 * default timeouts, wraps each client Interceptor2 in an adapter, appends ConnectionInterceptor
 * last and starts a RealChain at index 0.
 */
package com.sankuai.xm.network.net.http;

import com.sankuai.xm.network.net.Call2;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.Request2;
import com.sankuai.xm.network.net.Response2;

import java.util.ArrayList;
import java.util.List;

public final class RealCall implements Call2 {

    public NetClient client;
    public Request2 request;

    public RealCall(NetClient client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    public final Response2 execute() throws Exception {
        // Non-positive timeouts count as unset, and both default to 10000 before any interceptor
        // sees the request.
        if (request.getReadTimeout() <= 0) {
            request.setReadTimeout(10000L);
        }
        if (request.getConnectTimeout() <= 0) {
            request.setConnectTimeout(10000L);
        }
        ArrayList<ChainInterceptor> adaptedInterceptors = new ArrayList<>();
        List<NetClient.Interceptor2> interceptors = client.getInterceptors();
        for (NetClient.Interceptor2 interceptor : interceptors) {
            adaptedInterceptors.add(new InterceptorAdapter(interceptor));
        }
        // This must stay last, because it performs the request and ends the chain.
        adaptedInterceptors.add(new ConnectionInterceptor());
        RealChain chain = new RealChain(adaptedInterceptors, client, this, request, 0);
        return chain.proceed(request);
    }

    public static final class InterceptorAdapter implements ChainInterceptor {

        public NetClient.Interceptor2 interceptor;

        public InterceptorAdapter(NetClient.Interceptor2 interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public final Response2 intercept(final RealChain chain) throws Exception {
            Request2 request = chain.getRequest();
            request = interceptor.interceptRequest(request);
            Response2 response = chain.proceed(request);
            response = interceptor.interceptResponse(request, response);
            return response;
        }
    }
}
