package com.meituan.android.privacy.interfaces;

import android.content.Context;

/** Makes the privacy manager of a caller's token, bound to the application. */
public final class PrivacyManagerFactory {

    private PrivacyManagerFactory() {
    }

    public static com.alipay.sdk.m.g0.PrivacyManager create(Context context, String token) {
        return new com.alipay.sdk.m.g0.PrivacyManager(context.getApplicationContext(), token);
    }
}
