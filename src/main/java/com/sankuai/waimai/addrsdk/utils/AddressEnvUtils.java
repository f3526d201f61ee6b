package com.sankuai.waimai.addrsdk.utils;

/** Whether the address pages can run: the host app has handed over its context. */
public final class AddressEnvUtils {
    private AddressEnvUtils() {
    }

    public static boolean isEnvReady() {
        return AppContextUtils.getContext() != null;
    }
}
