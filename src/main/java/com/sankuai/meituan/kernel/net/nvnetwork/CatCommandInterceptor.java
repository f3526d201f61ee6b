/*
 * NVNetwork Rx interceptor that sets the request's cat command and moves the Crawler-Filter header
 * into a flag on the attached NetRequest2. It then maps the response through TraceIdMapper to
 * attach monitoring data.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.common.net.request.NetRequest2;

import java.util.HashMap;

import rx.Observable;

public class CatCommandInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(Chain chain) {
        boolean crawlerFilter;
        String hostAndPath;
        Request request = chain.request();
        if (request == null) {
            // A null request is passed on as null, with no other processing.
            return chain.proceed(null);
        }
        // The NetRequest2 attached under "requestInfo" may be absent, so each later use of it is
        // null-checked.
        NetRequest2 netRequest2 = request.getInnerExtra("requestInfo", NetRequest2.class);
        if (netRequest2 != null) {
            netRequest2.markSkipped();
        }
        String catCommand = request.catCommand();
        // An existing cat command is kept. Otherwise the NetRequest2 host and path are used, and
        // if that is empty the request keeps its current cat command.
        if (!TextUtils.isEmpty(catCommand)) {
            request = request.newBuilder().catCommand(catCommand).build();
        } else {
            if (netRequest2 != null) {
                hostAndPath = netRequest2.getHostAndPath();
            } else {
                hostAndPath = "";
            }
            if (!TextUtils.isEmpty(hostAndPath)) {
                request = request.newBuilder().catCommand(hostAndPath).build();
            }
        }
        HashMap<String, String> headers = request.headers();
        if (headers != null) {
            // The header is removed from the map before the request is rebuilt with it. The flag
            // is true only for "true" in any case: "TRUE" gives true, while "1" or a missing
            // header gives false.
            crawlerFilter = "true".equalsIgnoreCase(headers.remove("Crawler-Filter"));
            request = request.newBuilder().headers(headers).build();
        } else {
            crawlerFilter = false;
        }
        if (netRequest2 != null) {
            netRequest2.setCrawlerFilter(crawlerFilter);
        }
        // TraceIdMapper receives the rebuilt request, so it sees the headers without
        // Crawler-Filter.
        return chain.proceed(request).map(new TraceIdMapper(this, request));
    }
}
