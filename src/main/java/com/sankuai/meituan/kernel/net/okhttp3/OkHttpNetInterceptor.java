/*
 * Copies the common headers of a NetworkImpl, built from the network API and net info, onto each
 * okhttp3 request passing through the chain. The request is rebuilt once per call, and any header
 * name it already has keeps its own value.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.base.NetInfoProvider;
import com.sankuai.meituan.kernel.net.impl.NetworkImpl;
import com.sankuai.meituan.kernel.net.singleton.NetworkApi;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the kernel network's identity headers to an okhttp3 request, keeping any the request
 * already carries.
 */
public final class OkHttpNetInterceptor implements Interceptor {

    public final NetworkImpl network;

    public OkHttpNetInterceptor(NetworkApi network, NetInfoProvider netInfo) {
        this.network = NetworkImpl.of(network, netInfo);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : network.commonHeaders().entrySet()) {
            // request.header returns null for an absent name, so only missing names are set, and
            // the builder's header call replaces rather than appends.
            if (request.header(header.getKey()) == null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
