package com.alipay.sdk.m.b;

import android.content.Context;

/** A phone maker's source of the device's anonymous id (OAID); null when it gives none. */
public interface OaidSource {
    String a(Context context);
}
