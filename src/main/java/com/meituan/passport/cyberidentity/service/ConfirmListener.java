/*
 * Bridges the YodaConfirm callbacks into the Rx subscriber created for one confirmation. Each of
 * the three outcomes first reports the confirm result for the service's clientId and the login
 * result for the activity, then signals the subscriber. A success emits an AuthCodes pair through
 * onNext, while cancel and error end the stream with an ApiException.
 */
package com.meituan.passport.cyberidentity.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.cyberidentity.model.AuthCodes;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

import rx.Subscriber;

public final class ConfirmListener implements YodaResponseListener {
    public ConfirmListener(CyberIdentityLoginService service, FragmentActivity activity, Subscriber subscriber) {
        this.service = service;
        this.activity = activity;
        this.subscriber = subscriber;
    }

    @Override
    public final void onCancel(String requestCode) {
        PassportUtils.reportConfirmResult(this.service.clientId, 2, "取消");
        LoginReporter.getInstance().reportLoginResult(this.activity, -999, "网络身份认证登录");
        // Cancel is reported with code 2 and also surfaces downstream as an ApiException carrying
        // code 2.
        this.subscriber.onError(new ApiException("取消验证", 2, ""));
    }

    @Override
    public final void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        PassportUtils.reportConfirmResult(this.service.clientId, 3, error.message);
        LoginReporter.getInstance().reportLoginResult(this.activity, -999, "网络身份认证登录");
        // The Yoda error's message and code are carried over, so downstream error handling sees
        // the original code.
        this.subscriber.onError(new ApiException(error.message, error.code, ""));
    }

    @Override
    public final void onYodaResponse(String requestCode, String responseCode) {
        PassportUtils.reportConfirmResult(this.service.clientId, 0, "成功");
        LoginReporter.getInstance().reportLoginResult(this.activity, 1, "网络身份认证登录");
        this.subscriber.onNext(new AuthCodes(requestCode, responseCode));
    }

    public final CyberIdentityLoginService service;
    public final FragmentActivity activity;
    public final Subscriber subscriber;
}
