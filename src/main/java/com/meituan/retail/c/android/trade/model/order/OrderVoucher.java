package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A user-right card of the order preview (voucher, points, coupon package): the card fields of
 * the older model plus the keyed values under "extra" that CouponPackage reads.
 */
public class OrderVoucher extends com.meituan.retail.c.android.trade.bean.order.OrderVoucher {
    @SerializedName("extra")
    public Map<String, String> extra;

    public String getString(String key) {
        return extra == null ? null : extra.get(key);
    }

    public long getLong(String key) {
        String value = getString(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
