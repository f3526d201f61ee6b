package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

/**
 * Hands the error of a verify-login request to the handler that waits on it. It answers false, so
 * the request shows no toast of its own: the handler's caller has the error.
 */
public final class VerifyLoginErrorAction implements ErrorCallback {
    public final YodaLoginResumeHandler handler;
    public final FragmentActivity activity;

    public VerifyLoginErrorAction(YodaLoginResumeHandler handler, FragmentActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public boolean handleError(ApiException exception, boolean handled) {
        handler.resultSubject.onError(exception);
        return false;
    }
}
