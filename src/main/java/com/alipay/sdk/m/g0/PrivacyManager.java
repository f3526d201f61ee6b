package com.alipay.sdk.m.g0;

import android.content.Context;

/**
 * A privacy manager for one caller: the app and the token that names who asks the privacy guard.
 * (App code the shrinker put under this package.)
 */
public final class PrivacyManager {

    public final Context context;
    public final String token;

    public PrivacyManager(Context context, String token) {
        this.context = context;
        this.token = token;
    }
}
