/*
 * Base for router handlers that take every request, hand its context and uri to the abstract
 * onOpen, then report code 200.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

public abstract class BaseUriAction extends UriHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A patch registered under this id replaces the whole dispatch, including the completion call.
     */
    @Override
    public final void handleInternal(@NonNull RoutingRequest request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        Object[] objArr = {request, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8457741)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8457741);
        } else {
            Uri uri = request.uri();
            onOpen(request.context(), uri);
            callback.onComplete(200);
        }
    }

    /**
     * Subclasses must implement it. It runs on every request, because shouldHandle returns true.
     */
    public abstract void onOpen(Context context, Uri uri);

    @Override
    public final boolean shouldHandle(@NonNull RoutingRequest request) {
        return true;
    }
}
