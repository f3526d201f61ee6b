/*
 * Forwards both routing steps to a WebInternalAction it builds itself, so the router's match test
 * and its handling of a request behave exactly as that handler's do.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/** The /web/internal/uri route's handler, WebInternalAction, under the name an older generated route table uses. */
public class c extends UriHandler {
    /**
     * Made once per wrapper and final, so shouldHandle and handleInternal always reach the same
     * delegate instance.
     */
    private final UriHandler target = new com.meituan.retail.elephant.initimpl.router.action.WebInternalAction();

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return target.shouldHandle(request);
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.handleInternal(request, callback);
    }
}
