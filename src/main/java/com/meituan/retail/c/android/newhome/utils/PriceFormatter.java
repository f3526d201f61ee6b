package com.meituan.retail.c.android.newhome.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/** Prices as the home shows them. */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    /** An amount in yuan without trailing zeros ("30.00" gives "30"); other words stay as they are. */
    public static String format(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        try {
            return new BigDecimal(amount.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
