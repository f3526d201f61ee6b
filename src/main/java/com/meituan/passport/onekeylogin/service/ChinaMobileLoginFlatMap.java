package com.meituan.passport.onekeylogin.service;

import rx.functions.Func2;

/**
 * The China Mobile one-key login call, made once the phone and the token are both known.
 */
public final class ChinaMobileLoginFlatMap implements Func2 {

    public final ChinaMobileLoginService service;

    public ChinaMobileLoginFlatMap(ChinaMobileLoginService service) {
        this.service = service;
    }

    @Override
    public Object call(Object phone, Object token) {
        return ChinaMobileLoginService.loginWithPhone(service, (String) phone, (String) token);
    }
}
