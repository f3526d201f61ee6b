package com.alipay.sdk.deviceid;

import android.content.Context;

/**
 * Stand-in for Lenovo's device id service, which only Lenovo phones carry: on this machine there is
 * none to ask, so no id is given.
 */
public final class LenovoDeviceIdProvider implements com.alipay.sdk.m.b.OaidSource {
    @Override
    public String a(Context context) {
        return null;
    }
}
