/*
 * Base for router handlers that accept every request and pass it to two overridable hooks.
 * handleInternal calls onOpen with the context and uri, then calls onOpenWithBundle with the
 * router extras added, and only then reports code 200 to the router.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

public abstract class BaseNativeAction extends UriHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing unless overridden. It is called before onOpenWithBundle for the same request.
     */
    public void onOpen(Context context, Uri uri) {
    }

    public void onOpenWithBundle(Context context, Uri uri, Bundle bundle) {
    }

    /**
     * Final, so subclasses change behavior only through the hooks. Code 200 is reported after both
     * hooks return, even when a hook opens nothing.
     */
    @Override
    public final void handleInternal(@NonNull RoutingRequest request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        Object[] objArr = {request, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5861080)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5861080);
        } else {
            Uri uri = request.uri();
            Bundle routerExtras = RouterBundleUtils.getRouterExtras(request);
            onOpen(request.context(), uri);
            onOpenWithBundle(request.context(), uri, routerExtras);
            callback.onComplete(200);
        }
    }

    /**
     * Always true, so every request routed here reaches handleInternal.
     */
    @Override
    public final boolean shouldHandle(@NonNull RoutingRequest request) {
        return true;
    }
}
