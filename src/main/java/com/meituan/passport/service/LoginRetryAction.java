package com.meituan.passport.service;

import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.pojo.User;

import rx.Observable;

/**
 * Retries a password login once the risk check (Yoda) passed: the same request again, carrying
 * the check's requestCode and responseCode.
 */
public final class LoginRetryAction implements YodaResumeHandler.RetryProvider<User> {

    public final LoginTask task;

    public LoginRetryAction(LoginTask task) {
        this.task = task;
    }

    @Override
    public Observable<User> provide(String requestCode, String responseCode) {
        return LoginTask.loginV7Async(task, requestCode, responseCode);
    }
}
