package com.meituan.passport.oauthlogin;

import android.content.Intent;

/**
 * Stand-in for the OAuth front of the third-party sign-in SDKs (WeChat, QQ), which are not
 * rebuilt: no OAuth page is installed, so no login way has an intent and callers show that the
 * way is unavailable.
 */
public final class OauthManager {
    private static final OauthManager INSTANCE = new OauthManager();

    public static OauthManager getInstance() {
        return INSTANCE;
    }

    public Intent createIntent(String type) {
        return null;
    }
}
