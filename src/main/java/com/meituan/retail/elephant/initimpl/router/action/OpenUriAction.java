/*
 * Base for route actions that only need to open something from the URI. shouldHandle accepts every
 * request, and handleInternal passes the request's context and URI to the subclass's openUri, then
 * completes with 200. Subclasses implement only openUri.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

public abstract class OpenUriAction extends UriHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final boolean shouldHandle(@NonNull RoutingRequest result) {
        return true;
    }

    @Override
    public final void handleInternal(@NonNull RoutingRequest result,
                        @NonNull UriCallback callback) {
        Object[] objArr = {result, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6481135)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6481135);
            return;
        }
        RouterBundleUtils.getRouterExtras(result);
        final Uri originalUri = result.uri();
        // A subclass that returns early still reports 200. Only an exception thrown from openUri
        // skips the completion.
        openUri(result.context(), originalUri);
        callback.onComplete(200);
    }

    /**
     * Receives the request's context as given, so a subclass that needs an Activity, as
     * ActivityTypeAction does, depends on the caller supplying one.
     */
    public abstract void openUri(Context context, Uri uri);
}
