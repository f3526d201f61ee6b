/*
 * Replaces the request URI with the one WhitelistHelper derives from the current URI and the
 * router extras, then always passes the request to the next handler. The rewrite runs on every
 * request, whatever its path.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.retail.android.mrn.router.whitelist.WhitelistHelper;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class MrnWhitelistInterceptor extends BaseRouteHandler {

    @Override
    public void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        Bundle bundle = RouterBundleUtils.getRouterExtras(result);
        result.setUri(WhitelistHelper.rewriteUri(result.uri(), bundle));
        callback.proceed();
    }
}
