/*
 * Adapts the chinamobileLogin API call to an RxJava Func2 that takes a phone and a token and
 * returns the call's result. It adds the app id and parameter map of the service's request, plus
 * the three strings fixed at construction.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.utils.PassportApi;

import rx.functions.Func2;

public final class ChinaMobileLoginFunc implements Func2 {

    public final ChinaMobileLoginService service;
    public final String bizId;
    public final String sceneCode;
    public final String extraToken;

    public ChinaMobileLoginFunc(ChinaMobileLoginService service, String bizId, String sceneCode, String extraToken) {
        this.service = service;
        this.bizId = bizId;
        this.sceneCode = sceneCode;
        this.extraToken = extraToken;
    }

    @Override
    public final Object call(Object phoneValue, Object tokenValue) {
        // Both arguments are cast to String, so any other type throws ClassCastException.
        String phone = (String) phoneValue;
        String token = (String) tokenValue;
        // The first argument is an empty string. service.request and its appId are read at call
        // time, so they must be set by then.
        return PassportApi.getApi().chinamobileLogin("", token, phone, this.service.request.appId.getValue(),
                this.bizId, this.sceneCode, this.extraToken, this.service.request.getParamMap());
    }
}
