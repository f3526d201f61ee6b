/*
 * Accepts every request it is given, but opens the cashier only when the request's context is an
 * Activity. It reports 200 to the router's callback after opening. For any other context, such as
 * an application context, it reports 400 and opens nothing.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.retail.client.android.utils.BarCodeCashierHelper;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/** /barcodecashier/launch: opens the bar-code cashier from an activity. */
public class BarcodeCashierAction extends UriHandler {

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        Context context = request.context();
        // openCashier takes an Activity, so the cast below happens only after this check; any
        // other context ends the request here with 400.
        if (!(context instanceof Activity)) {
            callback.onComplete(400);
            return;
        }
        BarCodeCashierHelper.openCashier((Activity) context);
        // 200 is reported as soon as openCashier returns, whatever the cashier screen does
        // afterwards.
        callback.onComplete(200);
    }
}
