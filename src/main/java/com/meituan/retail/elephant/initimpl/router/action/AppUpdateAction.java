/*
 * Hands both routing steps to a private ActivityTypeAction, so this handler matches and handles
 * requests exactly as that handler does. The router's callback is passed through unchanged, so the
 * completion code is whatever the delegate reports.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/** The /app_update_modal route's handler, ActivityTypeAction, under the name an older generated route table uses. */
public class AppUpdateAction extends UriHandler {
    /**
     * Each instance of this class builds its own delegate; the field is private and final, so
     * nothing else reaches or replaces it.
     */
    private final UriHandler target = new com.meituan.retail.elephant.initimpl.router.action.ActivityTypeAction();

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return target.shouldHandle(request);
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.handleInternal(request, callback);
    }
}
