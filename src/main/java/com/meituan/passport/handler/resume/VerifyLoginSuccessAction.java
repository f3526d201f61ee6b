package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.User;

/**
 * Hands the user of a verify-login request to the handler that waits on it, and ends its result.
 */
public final class VerifyLoginSuccessAction implements SuccessCallback<User> {
    public final YodaLoginResumeHandler handler;
    public final FragmentActivity activity;

    public VerifyLoginSuccessAction(YodaLoginResumeHandler handler, FragmentActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(User user) {
        handler.resultSubject.onNext(user);
        handler.resultSubject.onCompleted();
    }
}
