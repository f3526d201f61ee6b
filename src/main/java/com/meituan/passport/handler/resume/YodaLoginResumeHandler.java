package com.meituan.passport.handler.resume;

import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.pojo.User;

import rx.subjects.PublishSubject;

/**
 * Resumes a login that Yoda verification held: once the check passes, YodaVerifyLoginAction logs
 * in again and the user, or the error, reaches resultSubject. It holds only what the action uses.
 */
public final class YodaLoginResumeHandler {

    public PublishSubject<User> resultSubject = PublishSubject.create();

    /** The loading dialog the verify-login request runs through on login and bind-phone pages. */
    public LoadingDialog2<User> loadingIndicator = LoadingDialog2.create();

    /** Hears the verification for its handler. */
    public static final class YodaCallback {
        public final YodaLoginResumeHandler handler;

        public YodaCallback(YodaLoginResumeHandler handler) {
            this.handler = handler;
        }
    }
}
