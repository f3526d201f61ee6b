package com.alipay.sdk.deviceid;

/**
 * Called on each NV network service builder as it is made: installs the metrics traffic
 * interceptor on it (DeviceIdHelper.installInterceptor).
 */
public final class h {

    private h() {
    }

    public static void c(Object builder) {
        DeviceIdHelper.installInterceptor(builder);
    }
}
