/*
 * Opens the help-and-feedback H5 page in the in-app web activity, passing the signed-in user id
 * and a city label to the URL builder.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.webview.RetailWebActivity;
import com.meituan.retail.v.android.R;

/**
 * 帮助与反馈，使用h5方式
 */
public class CustomerServerActionBase extends BaseJumpAction {

    @Override
    public void jump(Context context, Uri uri) {
        long cityId = PoiManager.getInstance().getCityId();
        // The name always comes from the default-city string resource rather than from the POI
        // manager, so the label reads like 10_<default city name> when the city id is 10.
        String cityName = context.getString(R.string.home_location_default_city_name);
        String userId = RetailAccountManager.getInstance().getUserIdAsString();
        if (TextUtils.isEmpty(userId)) {
            // With no signed-in user, the id "0" is sent.
            userId = "0";
        }
        // Failures from building the URL or starting the page are only logged, so the user sees
        // nothing happen.
        try {
            RetailWebActivity.startWithContext(context, CustomerServiceUrlHelper.buildUrl(userId, cityId + "_" + cityName));
        } catch (Exception e) {
            Logger.logError("throwable", "openHelpCenter exception", e);
        }
    }
}
