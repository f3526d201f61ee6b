package com.meituan.android.cashier.common;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Changes to the cashier's opening URI.
 */
public final class CashierUriUtils {

    private CashierUriUtils() {
    }

    /** The URI with the query parameter key set to value (the other parameters kept in order). */
    public static Uri replaceQueryParam(Uri uri, String key, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, TextUtils.equals(name, key) ? value : uri.getQueryParameter(name));
        }
        return builder.build();
    }

    /** The URI with merchant_no added; no URI or no merchant number leaves it as it is. */
    public static Uri appendMerchantNo(Uri uri, String merchantNo) {
        if (uri == null || TextUtils.isEmpty(merchantNo)) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter("merchant_no", merchantNo).build();
    }
}
