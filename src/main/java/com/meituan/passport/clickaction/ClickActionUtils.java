package com.meituan.passport.clickaction;

import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.model.OauthAccount;

/** Makes request parameters out of what a page or an authorization handed back. */
public final class ClickActionUtils {
    private ClickActionUtils() {
    }

    /** The account an OAuth result authorized, as the parameter a sign-in request carries. */
    public static ParamEncoder<OauthAccount> toOAuthParams(OAuthResult result) {
        OauthAccount account = new OauthAccount(result.type, result.accessToken, result.openId);
        account.code = result.code;
        return ParamEncoder.encode(account);
    }
}
