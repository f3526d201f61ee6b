package com.meituan.android.privacy.interfaces;

import android.content.Context;

/** Makes the privacy manager of a caller's token, bound to the application. */
public final class PrivacyManagerFactory {

    private PrivacyManagerFactory() {
    }

    public static com.alipay.sdk.m.g0.a_2 create(Context context, String token) {
        return new com.alipay.sdk.m.g0.a_2(context.getApplicationContext(), token);
    }
}
