/*
 * Opens the page named by the url query parameter through WebUrlHelper. All other query parameters
 * are copied into a Bundle, together with fromId, which comes from the intent-extra Bundle that
 * RouterParamsHandler stores on the request. An empty url completes with 500. Otherwise tracing is
 * attached and the page opened before the request completes with 200.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.retail.RetailSingleton;
import com.meituan.retail.android.report.trace.TraceProxy;
import com.meituan.retail.elephant.web.utils.WebUrlHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.util.UriUtil;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * 取出url参数，其余query参数放入Bundle，抛给 WebUrlHelper 来处理。
 */
public final class WebPageAction extends UriHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleInternal(@NonNull RoutingRequest result,
                        @NonNull UriCallback callback) {
        Object[] objArr = {result, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4110849)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4110849);
            return;
        }
        RetailSingleton retailSingleton = RetailSingleton.InstanceHolder.instance;
        Application application = (Application) result.context().getApplicationContext();
        // The singleton is touched before any URI check, so this happens even when url turns out
        // to be missing.
        retailSingleton.touch();

        Uri uri = result.uri();
        String originalUrl = uri.getQueryParameter("url");
        Bundle fromIdBundle = new Bundle();
        UriUtil.fillQueryParameterInBundle(uri, fromIdBundle);
        // url is removed because the target address is passed to WebUrlHelper as its own argument.
        fromIdBundle.remove("url");
        final Bundle intentExtras = result.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        // Bundle.getInt defaults to 0, so fromId is 0 both when the intent-extra Bundle is absent
        // and when it lacks the source key. A stored source of 5 gives fromId 5.
        fromIdBundle.putInt("fromId", intentExtras != null ? intentExtras.getInt("com.sankuai.waimai.router.from") : 0);

        final int requestCode = result.getIntField("com.sankuai.waimai.router.activity.request_code", -1);

        if (TextUtils.isEmpty(originalUrl)) {
            callback.onComplete(500);
            return;
        }
        String notitlebar = uri.getQueryParameter("notitlebar");
        // notitlebar and future are put again as strings, replacing whatever entry the query copy
        // made under the same key. Empty values leave that copied entry as it is.
        if (!TextUtils.isEmpty(notitlebar)) {
            fromIdBundle.putString("notitlebar", notitlebar);
        }
        String futureKey = uri.getQueryParameter("future");
        if (!TextUtils.isEmpty(futureKey)) {
            fromIdBundle.putString("future", futureKey);
        }
        // Tracing is attached with the url text before the open call, and only on the success
        // path.
        new TraceProxy(true, String.valueOf(originalUrl)).attachToTargetPage();
        WebUrlHelper.openUrlForResult(result.context(), originalUrl, fromIdBundle, requestCode);
        callback.onComplete(200);
    }

    @Override
    public final boolean shouldHandle(@NonNull RoutingRequest result) {
        return true;
    }
}
