package com.meituan.passport.oauthlogin;

import android.content.Intent;

import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.sankuai.meituan.oauth.OauthResult;

/**
 * Reads what an OAuth page returns: the authorized account (an OauthResult under "oauth_result"),
 * or on failure the error code, the platform and the message.
 */
public final class OauthResultParser {
    public static final String EXTRA_RESULT = "oauth_result";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private static final OauthResultParser INSTANCE = new OauthResultParser();

    public static OauthResultParser getInstance() {
        return INSTANCE;
    }

    /** The account, or null when the intent holds no result or no account type. */
    public OauthAccount parseAccount(Intent intent) {
        if (intent == null || !(intent.getSerializableExtra(EXTRA_RESULT) instanceof OauthResult)) {
            return null;
        }
        OauthResult result = (OauthResult) intent.getSerializableExtra(EXTRA_RESULT);
        if (result.getType() == null) {
            return null;
        }
        OauthAccount account = new OauthAccount(result.getType(), result.getAccessToken(), result.getOpenId());
        account.code = result.getCode();
        return account;
    }

    public int getErrorCode(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra(EXTRA_ERROR_CODE, -1);
    }

    public String getPlatform(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_PLATFORM);
    }

    public String getErrorMessage(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_ERROR_MESSAGE);
    }
}
