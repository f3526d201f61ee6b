/*
 * Re-runs the first verification after a Yoda check. LoginCallback creates one per retry with the
 * request and response codes. call then picks the WeChat or QQ variant of OpenApi.firstVerify
 * based on the account type.
 */
package com.meituan.passport.oauthlogin.service;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.utils.PassportApi;

import rx.Observable;
import rx.functions.Func2;

public final class FirstVerifyCall implements Func2<String, String, Observable<User>> {
    public final LoginCallback loginCallback;
    public final String requestCode;
    public final String responseCode;

    public FirstVerifyCall(LoginCallback loginCallback, String requestCode, String responseCode) {
        this.loginCallback = loginCallback;
        this.requestCode = requestCode;
        this.responseCode = responseCode;
    }

    @Override // rx.functions.Func2
    public final Observable<User> call(String fingerprint, String uuid) {
        // The WeChat branch sends the callback's accessToken field, which OauthLoginTask fills
        // with the WeChat type string, plus wechatLoginParam.
        if (LoginHelper.isWeixin(this.loginCallback.oauthAccount.type)) {
            LoginCallback callback = this.loginCallback;
            return PassportApi.getOpenApi().firstVerify(((TicketRequest) callback.oauthLoginTask.request).getParamMap(), this.loginCallback.accessToken, this.requestCode, this.responseCode, fingerprint, uuid, callback.wechatLoginParam, callback.oauthAccount.extraInfo);
        } else if (LoginHelper.isTencent(this.loginCallback.oauthAccount.type)) {
            LoginCallback callback = this.loginCallback;
            return PassportApi.getOpenApi().firstVerify(((TicketRequest) callback.oauthLoginTask.request).getParamMap(), this.loginCallback.tencentSource, this.requestCode, this.responseCode, fingerprint, uuid, callback.qqLoginParam, callback.oauthAccount.extraInfo);
        } else {
            // Any other account type yields null instead of an observable.
            return null;
        }
    }
}
