/*
 * Opens the web address carried in the web_internal_url query parameter through WebUrlHelper,
 * passing no extra Bundle and the request code from the routing request. An absent or empty
 * parameter completes the request with 500 and opens nothing; otherwise the request completes with
 * 200 after the open call.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.elephant.web.utils.WebUrlHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class WebInternalAction extends UriHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleInternal(@NonNull  RoutingRequest result,
                        @NonNull  UriCallback callback) {
        Object[] objArr = {result, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14277488)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14277488);
            return;
        }
        final Uri uri = result.uri();
        final String webUrl = uri.getQueryParameter("web_internal_url");
        if (TextUtils.isEmpty(webUrl)) {
            callback.onComplete(500);
            return;
        }
        // Falls back to -1 when the request carries no request-code field.
        final int requestCode = result.getIntField("com.sankuai.waimai.router.activity.request_code", -1);
        WebUrlHelper.openUrlForResult(result.context(), webUrl, null, requestCode);
        callback.onComplete(200);
    }

    @Override
    public final boolean shouldHandle(@NonNull RoutingRequest result) {
        return true;
    }
}
