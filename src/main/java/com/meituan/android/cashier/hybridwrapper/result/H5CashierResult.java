package com.meituan.android.cashier.hybridwrapper.result;

import android.content.Intent;

/**
 * The hybrid cashier's answer that it cannot go on: action "h5" sends the pay to the web cashier at
 * webCashierUrl, any other action to the native one.
 */
public final class H5CashierResult {
    public String action;
    public String webCashierUrl;

    public static H5CashierResult parse(Intent data) {
        H5CashierResult result = new H5CashierResult();
        if (data != null) {
            result.action = data.getStringExtra("action");
            result.webCashierUrl = data.getStringExtra("web_cashier_url");
        }
        return result;
    }

    public String getAction() {
        return action;
    }

    public String getWebCashierUrl() {
        return webCashierUrl;
    }
}
