/*
 * Serializable holder for the values of one OAuth login: access token, code, expiry, open id, type
 * and scope.
 */
package com.sankuai.meituan.oauth;

import java.io.Serializable;

public class OauthResult implements Serializable {
    private String accessToken;
    private String code;
    /**
     * Stored exactly as the long passed to setExpiredAt; no unit conversion is applied here.
     */
    private long expiredAt;
    private String openId;
    private String scope;
    private String type;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getOpenId() {
        return this.openId;
    }

    public final String getType() {
        return this.type;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public final void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Unlike the other setters this takes no argument, so scope is always fixed to
     * "get_user_info".
     */
    public final void requestUserInfoScope() {
        this.scope = "get_user_info";
    }

    public final void setType(String type) {
        this.type = type;
    }
}
