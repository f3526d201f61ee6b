package com.meituan.android.cashier.oneclick.hybrid;

import com.meituan.android.common.horn.Horn;

/**
 * Keeps the one-click pay modal's Horn config (key "pay_one_click_modal") as its last good value.
 */
public final class OneClickHornHelper {
    /** The raw JSON last taken; a push of the same text is not parsed again. */
    public static String configJson;
    public static OneClickHornConfig hornConfig;

    private OneClickHornHelper() {
    }

    public static void init() {
        Horn.register("pay_one_click_modal", HornConfigListener.instance);
    }
}
