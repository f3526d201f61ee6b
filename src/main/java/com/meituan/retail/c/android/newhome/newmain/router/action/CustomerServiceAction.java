/*
 * Router action that opens the customer service web page for the current user and city. It reads
 * the city id from PoiManager2 and the user id from the account manager, builds the link with
 * CustomerServiceUrlHelper.buildUrl, and opens it through WebUrlHelper.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.utils.WebUrlHelper;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CustomerServiceAction extends BaseUriAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onOpen(Context context, Uri uri) {
        Object[] objArr = {context, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10825011)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10825011);
            return;
        }
        long cityId = PoiManager2.getInstance().getCityId();
        // The name part is always the default-city string resource, not the name of the located
        // city.
        String cityName = context.getString(R.string.maicai_home_location_default_city_name);
        String userIdAsString = AppInitManager.requireAccountManager().getUserIdAsString();
        // A user with no id is sent as 0.
        if (TextUtils.isEmpty(userIdAsString)) {
            userIdAsString = "0";
        }
        // locCity is the city id, an underscore and the name, so 10 and X give 10_X. It is never
        // empty, so buildUrl's throw cannot fire here. The catch still covers exceptions from
        // openUrl, which are logged and not rethrown.
        try {
            WebUrlHelper.openUrl(context, CustomerServiceUrlHelper.buildUrl(userIdAsString, "" + cityId + "_" + cityName));
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("throwable", "openHelpCenter exception", e);
        }
    }
}
