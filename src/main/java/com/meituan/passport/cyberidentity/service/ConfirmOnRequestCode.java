/*
 * Flatmaps each request code to an observable that runs the YodaConfirm dialog, or to an immediate
 * error with a page-state message if the service currently has no activity.
 */
package com.meituan.passport.cyberidentity.service;

import androidx.fragment.app.FragmentActivity;

import rx.Observable;
import rx.functions.Func1;

public final class ConfirmOnRequestCode implements Func1 {
    public ConfirmOnRequestCode(CyberIdentityLoginService service) {
        this.service = service;
    }

    @Override
    public final Object call(Object arg) {
        CyberIdentityLoginService loginService = this.service;
        String requestCode = (String) arg;
        FragmentActivity activity = loginService.getActivity();
        return activity == null ? Observable.error(new Exception("页面状态异常")) : Observable.create(new YodaConfirmSubscribe(loginService, activity, requestCode));
    }

    public final CyberIdentityLoginService service;
}
