/*
 * Passes each request's URL to DpMonitorUtil.monitorUrl, then forwards the request unchanged.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import rx.Observable;

public class MonitorInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        // Requires a non-null request, because url() is called on it directly.
        DpMonitorUtil.monitorUrl(request.url());
        return chain.proceed(request);
    }
}
