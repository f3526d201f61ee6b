package com.meituan.retail.c.android.utils;

import android.text.TextUtils;

/** The home address tip as the store pages build it: the address text, or "" without one. */
public final class AddressUtils {

    private AddressUtils() {
    }

    public static String buildAddressTip(String addressName) {
        return TextUtils.isEmpty(addressName) ? "" : addressName;
    }
}
