/*
 * Reopens the face-pay page inside this app, carrying over the query parameters of the routed URI.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.common.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 带上原uri的query参数跳转刷脸支付页
 */
public final class FacePayAction extends OpenUriAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void openUri(Context context, Uri originalUri) {
        Object[] objArr = {context, originalUri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15498232)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15498232);
            return;
        }
        // The string from buildQueryString is placed right after the fixed "?" of the target, so
        // whatever it returns becomes the target's whole query.
        final String queryString = UriUtils.buildQueryString(originalUri);
        final Uri targetUri = UriUtils
                .parseUri("examplepayment://facepay/openfacepay?" + queryString);
        final Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in the
        // task. Activities above it are closed and the intent arrives through onNewIntent, rather
        // than a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Limiting resolution to this app's package keeps another app that claims the same scheme
        // from receiving the intent.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
