/*
 * Carries the state a Yoda retry needs to repeat an OAuth login. OauthLoginTask creates one per
 * execute and passes it to YodaResumeHandler as its retry provider; provide receives the codes
 * from verification.
 */
package com.meituan.passport.oauthlogin.service;

import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.CombineLatestUtils;

import rx.Observable;

public final class LoginCallback implements YodaResumeHandler.RetryProvider<User> {
    public final OauthLoginTask oauthLoginTask;
    public final OauthAccount oauthAccount;
    /**
     * The field is named accessToken, but OauthLoginTask passes its WeChat type string here.
     */
    public final String accessToken;
    public final String wechatLoginParam;
    public final String tencentSource;
    public final String qqLoginParam;

    public LoginCallback(OauthLoginTask oauthLoginTask, OauthAccount oauthAccount, String accessToken, String wechatLoginParam, String tencentSource, String qqLoginParam) {
        this.oauthLoginTask = oauthLoginTask;
        this.oauthAccount = oauthAccount;
        this.accessToken = accessToken;
        this.wechatLoginParam = wechatLoginParam;
        this.tencentSource = tencentSource;
        this.qqLoginParam = qqLoginParam;
    }

    @Override // com.meituan.passport.handler.resume.YodaResumeHandler.RetryProvider
    public final Observable<User> provide(String requestCode, String responseCode) {
        // Each call builds a new FirstVerifyCall around this object and lets CombineLatestUtils
        // supply the fingerprint and uuid.
        return CombineLatestUtils.combineLatestFlatMap(new FirstVerifyCall(this, requestCode, responseCode));
    }
}
