/*
 * Response mapper that logs that the raw result for a request has arrived, when fallback logging
 * is enabled, and passes the response on unchanged.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MApiLogger;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.functions.Func1;

/**
 * 记录收到原始请求结果的回调类
 */
final class RawResultLogger implements Func1 {
    private final Request request;

    public RawResultLogger(Request req) {
        this.request = req;
    }

    @Override
    public final Object call(final Object actualResponse) {
        if (MApiConfig.getInstance().isFallbackEnabled()) {
            // The elapsed time is always logged as 0, because this mapper does no timing of its
            // own.
            MApiLogger.logRequestSent("收到原始请求结果", this.request, 0);
        }
        return ((Response) actualResponse);
    }
}
