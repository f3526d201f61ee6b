/*
 * Holds one position in the interceptor list. proceed hands the given request to the interceptor
 * at that position together with a new chain one step further on, so each intercept call can
 * continue the pipeline by calling proceed again.
 */
package com.sankuai.xm.network.net.http;

import com.sankuai.xm.network.net.Call2;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.Request2;
import com.sankuai.xm.network.net.Response2;

import java.util.List;

public final class RealChain {

    public int index;
    public Call2 call;
    public Request2 request;
    public NetClient client;
    public List<ChainInterceptor> interceptors;

    public RealChain(List<ChainInterceptor> interceptors, NetClient client, Call2 call, Request2 request, int index) {
        this.interceptors = interceptors;
        this.client = client;
        this.call = call;
        this.index = index;
        this.request = request;
    }

    public final Response2 proceed(Request2 request) throws Exception {
        // Reached only when the last interceptor calls proceed, so the list must end with a step
        // that does not call it.
        if (index >= interceptors.size()) {
            throw new IllegalArgumentException("http interceptors wrong index " + index + ", size " + interceptors.size());
        }
        ChainInterceptor interceptor = interceptors.get(index);
        // A null entry stops the chain and yields a null response.
        if (interceptor != null) {
            RealChain chain = new RealChain(interceptors, client, call, request, index + 1);
            return interceptor.intercept(chain);
        }
        return null;
    }

    public final Request2 getRequest() {
        return request;
    }
}
