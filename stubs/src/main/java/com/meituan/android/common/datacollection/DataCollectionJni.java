package com.meituan.android.common.datacollection;

import android.content.Context;

/**
 * STAND-IN for the security guard's native data-collection library, which can't be had: a report
 * is packed as its bytes unchanged (the native packer's encryption key is not in the tree), and
 * the hardware properties it would read from the native layer are unknown.
 */
public final class DataCollectionJni {
    private DataCollectionJni() {
    }

    public static byte[] packData(Context context, byte[] data, int length) {
        byte[] packed = new byte[length];
        System.arraycopy(data, 0, packed, 0, length);
        return packed;
    }

    public static String getHWProperty(int index) {
        return "";
    }
}
