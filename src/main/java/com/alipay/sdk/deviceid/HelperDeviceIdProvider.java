/*
 * Returns the identifier from a_2.e, first calling a_2.h once per instance. It returns null when
 * the context is null or a_2.c is false.
 */
package com.alipay.sdk.deviceid;

import android.content.Context;

public final class HelperDeviceIdProvider implements com.alipay.sdk.m.b.OaidSource {
    public boolean initialized = false;

    @Override
    public final String a(Context context) {
        if (context == null) {
            return null;
        }
        // Initialize the helper once before querying it
        if (!this.initialized) {
            com.alipay.sdk.m.h0.a_2.h(context);
            this.initialized = true;
        }
        if (!com.alipay.sdk.m.h0.a_2.c()) {
            return null;
        }
        return com.alipay.sdk.m.h0.a_2.e(context);
    }
}
