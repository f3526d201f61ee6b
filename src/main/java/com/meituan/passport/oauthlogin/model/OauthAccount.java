package com.meituan.passport.oauthlogin.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A third-party account handed back by an OAuth page: its type ("weixin" binds and logs in by
 * code, "tencent" by openId and access token), with optional request params and extra info.
 */
public class OauthAccount {
    public String type;
    public String token;
    public String openId;
    public String code;
    public String extraInfo;
    public String ticket;
    public final Map<String, String> params = new HashMap<>();

    public OauthAccount(String type, String token, String openId) {
        this.type = type;
        this.token = token;
        this.openId = openId;
    }

    public String getAccessToken() {
        return this.token;
    }

    /** The param stored under key, or defaultValue when there is none. */
    public String getParam(String key, String defaultValue) {
        String value = this.params.get(key);
        return value == null ? defaultValue : value;
    }
}
