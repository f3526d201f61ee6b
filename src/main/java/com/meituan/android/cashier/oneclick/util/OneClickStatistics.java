package com.meituan.android.cashier.oneclick.util;

import com.meituan.android.cashier.common.CashierStatistics;

import java.util.Map;

/**
 * The one-click pay's own reports, under the one-click page.
 */
public final class OneClickStatistics {

    private OneClickStatistics() {
    }

    public static void reportCustom(String bid, Map<String, ?> values) {
        CashierStatistics.logCustom(bid, values, "oneclickpay");
    }
}
