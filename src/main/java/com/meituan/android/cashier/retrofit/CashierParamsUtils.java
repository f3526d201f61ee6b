package com.meituan.android.cashier.retrofit;

import com.meituan.android.cashier.model.params.PayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields of a cashier request.
 */
public final class CashierParamsUtils {

    private CashierParamsUtils() {
    }

    /**
     * The pay params under the server's field names (a null value is left out), then the
     * business's extra params, which do not replace a pay field.
     */
    public static HashMap<String, String> buildRequestMap(PayParams params, Map<String, String> extraParams) {
        HashMap<String, String> map = new HashMap<>();
        put(map, "tradeno", params.tradeNo);
        put(map, "pay_token", params.payToken);
        put(map, "cashier_type", params.cashierType);
        put(map, "pay_type", params.payType);
        put(map, "upsepay_type", params.upsepayType);
        map.put("money_changed", String.valueOf(params.moneyChanged));
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                if (!map.containsKey(entry.getKey())) {
                    put(map, entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }
}
