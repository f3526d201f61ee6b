/*
 * Base router adapter for cashiers: during onPrepare it reads the CashierParams and
 * cashierUniqueId from the router's business data and keeps them for subclasses.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;

/**
 * 收银台路由适配器的基类
 */
public abstract class CashierRouterAdapter extends AbstractRouterAdapter {
    public CashierParams cashierParams;
    public String cashierUniqueId;

    /**
     * The businessData argument is not used, and values come from getBusinessData(). onPrepare
     * must run before buildStatisticsJson, which otherwise dereferences a null CashierParams.
     */
    @Override
    public void onPrepare(Bundle businessData) {
        final BaseBundle businessBundle = getBusinessData();
        cashierParams = (CashierParams) businessBundle.get("cashierParams");
        cashierUniqueId = businessBundle.getString("cashierUniqueId");
    }

    public final String buildStatisticsJson() {
        PayParams statics = PayParams.create();
        statics.addParam("outer_business_statics", cashierParams.getExtraStatics());
        return statics.toJsonString();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final CashierParams getCashierParams() {
        return cashierParams;
    }

    public final String getCashierUniqueId() {
        return cashierUniqueId;
    }
}
