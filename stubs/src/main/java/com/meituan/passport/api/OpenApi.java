package com.meituan.passport.api;

import java.util.Map;

import rx.Observable;

/**
 * Plain stand-in: the sign-in server's third-party (OAuth) API. PassportApi.getOpenApi() hands out
 * an implementation whose every call fails, since the sign-in service is not rebuilt.
 */
public interface OpenApi {
    Observable bind(Object type, Object openId, Object token, Object clientId, Map extra);

    Observable bindOauthCode(Object type, Object code, Object appId, Map extra);

    Observable firstVerify(Map params, Object token, Object requestCode, Object responseCode, Object first, Object second, Object loginParam, Object extraInfo);

    Observable codeOauth(Map params, Object a, Object b, Object c, Object d, Object e, Object f, Object first, Object second, Object extraParam, Object extraInfo);

    Observable accessTokenOauth(Map params, Object a, Object b, Object accessToken, Object d, Object e, Object f, Object first, Object second, Object extraParam, Object extraInfo);
}
