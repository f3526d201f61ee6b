package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.handler.resume.YodaConfirmHandler;
import com.meituan.passport.pojo.User;

import rx.Observable;

/**
 * After the risk check (Yoda) of a China Mobile one-key login passed: the login again, carrying the
 * check's requestCode, responseCode and tag.
 */
public final class ChinaMobileYodaCallback implements YodaConfirmHandler.PageDataSource<User> {

    public final ChinaMobileLoginService service;

    public ChinaMobileYodaCallback(ChinaMobileLoginService service) {
        this.service = service;
    }

    @Override
    public Observable<User> getPageData(String requestCode, String responseCode, String tag) {
        return ChinaMobileLoginService.buildLoginObservable(service, requestCode, responseCode, tag);
    }
}
