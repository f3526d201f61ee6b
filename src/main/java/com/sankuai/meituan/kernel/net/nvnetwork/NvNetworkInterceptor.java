/*
 * Wraps a NetworkImpl built from the network API and net info, and on each nvnetwork request
 * copies its common headers onto a rebuilt request before passing it down the Rx chain. A header
 * name the request already carries keeps the request's own value.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.NetInfoProvider;
import com.sankuai.meituan.kernel.net.impl.NetworkImpl;
import com.sankuai.meituan.kernel.net.singleton.NetworkApi;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Adds the kernel network's identity headers to an nvnetwork request, keeping any the request
 * already carries.
 */
public final class NvNetworkInterceptor implements RxInterceptor {

    public final NetworkImpl network;

    public NvNetworkInterceptor(NetworkApi network, NetInfoProvider netInfo) {
        this.network = NetworkImpl.of(network, netInfo);
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        // The request may report a null header map, and the loop then treats every common header
        // as missing and adds it.
        HashMap<String, String> present = request.headers();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : network.commonHeaders().entrySet()) {
            if (present == null || !present.containsKey(header.getKey())) {
                // Only names the request lacks reach this line, so a common header never displaces
                // a value the caller set.
                builder.addHeaders(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
