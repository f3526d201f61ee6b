package com.meituan.passport.oauthlogin.handler;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.pojo.BindStatus;

import rx.Observable;

/**
 * Plain stand-in: the sign-in server's step that signs in with the third-party account when a bind
 * turns into a sign-in is not rebuilt (like ResumeAccountHandler). The handler holds what that step
 * needs and passes every error on.
 */
public final class OauthLoginHandler extends BaseResumeHandler<BindStatus> {
    public final OauthAccount account;
    public final SuccessCallback successCallback;
    public final ErrorCallback errorCallback;

    public OauthLoginHandler(FragmentActivity activity, OauthAccount account, SuccessCallback successCallback, ErrorCallback errorCallback) {
        super(activity);
        this.account = account;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public Observable<BindStatus> handleError(ApiException e, FragmentActivity activity) {
        return Observable.error(e);
    }
}
