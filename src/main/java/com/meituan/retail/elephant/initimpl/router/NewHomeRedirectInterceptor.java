/*
 * Makes routes wait for a location when no valid POI is set. Requests from a non-Activity context,
 * requests made while the stored POI is valid, and requests for /main pass straight on. Any other
 * request shows the location dialog with a MainHomeFallback, which later either continues the
 * route or sends the user to the home tab.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.newhome.newmain.router.LocationDialogHelper;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * <p>
 * 此拦截器确保无论从哪里进入的猫的应用，都能先定位之后进入主页
 */
public final class NewHomeRedirectInterceptor extends BaseRouteHandler {

    @Override
    public void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        Context context = result.context();
        if (!(context instanceof Activity)) {
            //非 Activity，直接放行
            callback.proceed();
            return;
        }
        if (PoiManager2.getInstance().getStoreEntity().isPoiValid()) {
            callback.proceed();
        } else {
            if (TextUtils.equals(result.uri().getPath(), "/main")) {
                //进入主页，放行
                callback.proceed();
                return;
            }
            //先定位，后进主页
            locate((Activity) context, callback);
        }
    }

    private void locate(Activity activity, UriCallback callback) {
        // The Activity cast in handleRoute is sound because that method returns early for any
        // non-Activity context.
        LocationDialogHelper.getInstance().show(activity, new MainHomeFallback(callback, activity));
    }
}
