package com.alipay.sdk.deviceid;

/**
 * Called on each NV network service builder as it is made: installs the metrics traffic
 * interceptor on it (DeviceIdHelper.installInterceptor).
 */
public final class NvBuilderHook {

    private NvBuilderHook() {
    }

    public static void onBuilderCreated(Object builder) {
        DeviceIdHelper.installInterceptor(builder);
    }
}
