/*
 * Passes shouldHandle and handleInternal unchanged to the MainTabAction it creates along with
 * itself, so a request under this name is matched and handled exactly as MainAction does, callback
 * included.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RoutingRequest;

/** The /main route's handler, MainTabAction, under the name an older generated route table uses. */
public class h extends com.sankuai.waimai.router.core.UriHandler {
    private final com.sankuai.waimai.router.core.UriHandler target = new com.meituan.retail.c.android.newhome.newmain.router.action.MainTabAction();

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return target.shouldHandle(request);
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.handleInternal(request, callback);
    }
}
