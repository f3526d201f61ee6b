package com.meituan.android.cashier.common;

import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.Map;

/**
 * Creates the cashier of a cashier type from the service table (ICashier: native or hybrid
 * standard cashier, one-click, pre-order ...) and hands it, with the extra params the cashier gets,
 * to the screen that asked.
 */
public final class CashierLoader {

    private CashierLoader() {
    }

    /**
     * Told of the loaded cashier; null when no cashier is registered under the type.
     */
    public interface Callback {
        void onLoaded(ICashier cashier, Map extraParams);
    }

    public static void load(String cashierType, Map extraParams, Callback callback) {
        ICashier cashier = null;
        if (!TextUtils.isEmpty(cashierType)) {
            List<ICashier> cashiers = ServiceLoaderHelper.createAll(ICashier.class, cashierType);
            if (cashiers != null && !cashiers.isEmpty()) {
                cashier = cashiers.get(0);
            }
        }
        callback.onLoaded(cashier, extraParams);
    }
}
