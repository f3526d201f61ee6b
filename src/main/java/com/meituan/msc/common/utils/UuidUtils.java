package com.meituan.msc.common.utils;

import com.meituan.retail.core.android.base.uuid.UuidProvider;

/**
 * The device's uuid as the app keeps it.
 */
public final class UuidUtils {

    private UuidUtils() {
    }

    public static String getUuid() {
        return UuidProvider.getUuid();
    }
}
