/*
 * Removes the yoda-related headers from a request that asks for it, then proceeds and logs the raw
 * result. The flag header is removed together with the other two.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MApiLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.HashMap;

import rx.Observable;

/**
 * Yoda标记移除拦截器
 * 处理yoda相关的请求头标记移除
 */
public final class YodaHeaderClearInterceptor implements RxInterceptor {

    public static final String YODA_CLEAR_HEADER = "x-mapi-yoda-clear";

    @Override
    public final Observable<Response> intercept(Chain chain) {
        Request req = chain.request();
        try {
            HashMap<String, String> headers = req.headers();
            if (headers != null) {
                String clearFlag = headers.get(YODA_CLEAR_HEADER);
                // Only the exact string "true" triggers removal; any other value, or a missing
                // header, leaves the request as it is.
                if ("true".equals(clearFlag)) {
                    // Edits the map returned by req.headers() in place and then rebuilds the
                    // request with it.
                    headers.remove("yodaReady");
                    headers.remove("yodaVersion");
                    headers.remove(YODA_CLEAR_HEADER);
                    req = req.newBuilder().headers(headers).build();
                }
            }
        } catch (Throwable e) {
            MApiLogger.logError("failed.clear.yoda.header", "[YODA-CLEAR] failed clear yoda header.", e);
            // On any failure the request fetched again from the chain is sent, and the error is
            // logged.
            req = chain.request();
        }
        return chain.proceed(req).map(new RawResultLogger(req));
    }
}
