/*
 * Adapts the chinaunicomLoginV2 API call to an RxJava Func2 that takes a phone and a token. The
 * first three arguments are empty strings, followed by the token, phone, the request's app id, the
 * three strings fixed at construction, and the parameter map.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.utils.PassportApi;

import rx.functions.Func2;

public final class ChinaUnicomLoginFunc implements Func2 {

    public final ChinaUnicomLoginService service;
    public final String bizId;
    public final String sceneCode;
    public final String extraToken;

    public ChinaUnicomLoginFunc(ChinaUnicomLoginService service, String bizId, String sceneCode, String extraToken) {
        this.service = service;
        this.bizId = bizId;
        this.sceneCode = sceneCode;
        this.extraToken = extraToken;
    }

    @Override
    public final Object call(Object phoneValue, Object tokenValue) {
        // Both arguments are cast to String, so other types throw ClassCastException.
        // service.request and its appId are read at call time and must be set by then.
        String phone = (String) phoneValue;
        String token = (String) tokenValue;
        return PassportApi.getApi().chinaunicomLoginV2("", "", "", token, phone, this.service.request.appId.getValue(),
                this.bizId, this.sceneCode, this.extraToken, this.service.request.getParamMap());
    }
}
