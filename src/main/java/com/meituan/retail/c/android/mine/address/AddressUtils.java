package com.meituan.retail.c.android.mine.address;

import com.meituan.retail.c.android.utils.LogUtils;

/**
 * Shared steps of the address pages.
 */
public final class AddressUtils {
    private static final String TAG = "AddressUtils";

    private AddressUtils() {
    }

    /** Notes in the app's log that the user asked to save an address. */
    public static void onSaveAddress() {
        LogUtils.log(TAG, "onSaveAddress");
    }
}
