package com.meituan.passport.oauthlogin.model;

/** A third-party authorization to bind: the platform and the authorization code it gave. */
public class OauthParam {
    public final String type;
    public final String code;

    public OauthParam(String type, String code) {
        this.type = type;
        this.code = code;
    }
}
