package com.meituan.passport.oauthlogin;

import android.content.Intent;

/**
 * The third-party authorization front that callers outside sign-in use: the intent of a
 * platform's authorization page (OauthManager) and the message of a failed result
 * (OauthResultParser).
 */
public final class OauthLoginHelper {
    private static final OauthLoginHelper INSTANCE = new OauthLoginHelper();

    public static OauthLoginHelper getInstance() {
        return INSTANCE;
    }

    /** The authorization page of a platform ("weixin", "tencent"), or null when none is installed. */
    public Intent getOauthIntent(String type) {
        return OauthManager.getInstance().createIntent(type);
    }

    public Intent getAuthIntent(String type) {
        return getOauthIntent(type);
    }

    public String getErrorMessage(Intent data) {
        return OauthResultParser.getInstance().getErrorMessage(data);
    }
}
