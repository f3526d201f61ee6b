package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.retail.client.android.utils.BarCodeCashierHelper;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.core.j;

/** /barcodecashier/launch: opens the bar-code cashier from an activity. */
public class BarcodeCashierAction extends h {

    @Override
    public boolean e(@NonNull j request) {
        return true;
    }

    @Override
    public void d(@NonNull j request, @NonNull UriCallback callback) {
        Context context = request.b();
        if (!(context instanceof Activity)) {
            callback.onComplete(400);
            return;
        }
        BarCodeCashierHelper.openCashier((Activity) context);
        callback.onComplete(200);
    }
}
