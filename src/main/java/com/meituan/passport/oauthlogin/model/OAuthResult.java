package com.meituan.passport.oauthlogin.model;

import android.content.Intent;

import com.meituan.passport.oauthlogin.OauthResultParser;

/**
 * What a third-party authorization page handed back to a JS bridge handler: the platform
 * ("weixin", "tencent"), its access token and open id, and the code WeChat signs in with.
 */
public class OAuthResult {
    public String type;
    public String accessToken;
    public String openId;
    public String code;

    public OAuthResult(String type, String accessToken, String openId, String code) {
        this.type = type;
        this.accessToken = accessToken;
        this.openId = openId;
        this.code = code;
    }

    /** The result an OAuth page returned in data, or null when it holds no account. */
    public static OAuthResult fromIntent(Intent data) {
        OauthAccount account = OauthResultParser.getInstance().parseAccount(data);
        return account == null ? null : new OAuthResult(account.type, account.token, account.openId, account.code);
    }
}
