package com.meituan.retail.c.android.mrn.router.interceptor;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.retail.android.mrn.router.MSCDispatcher;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Route pre-processor that hands each request to MSCDispatcher, which maps pages served as mini
 * programs (and white-listed web pages) to their mini-program URI; routing then goes on with the
 * mapped URI.
 */
public final class MrnRouteInterceptor extends BaseRouteHandler {

    @Override
    public void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        if (result instanceof UriRequest) {
            Uri mapped = MSCDispatcher.transToMrnPath((UriRequest) result);
            if (mapped != null) {
                result.setUri(mapped);
            }
        }
        callback.proceed();
    }
}
