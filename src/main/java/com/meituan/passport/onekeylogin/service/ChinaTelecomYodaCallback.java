package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.handler.resume.YodaConfirmHandler;
import com.meituan.passport.pojo.User;

import rx.Observable;

/**
 * After the risk check (Yoda) of a China Telecom one-key login passed: the login again, carrying the
 * check's requestCode, responseCode and tag.
 */
public final class ChinaTelecomYodaCallback implements YodaConfirmHandler.PageDataSource<User> {

    public final ChinaTelecomLoginService service;

    public ChinaTelecomYodaCallback(ChinaTelecomLoginService service) {
        this.service = service;
    }

    @Override
    public Observable<User> getPageData(String requestCode, String responseCode, String tag) {
        return ChinaTelecomLoginService.buildLoginObservable(service, requestCode, responseCode, tag);
    }
}
