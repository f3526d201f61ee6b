package com.meituan.passport.oauthlogin.service;

import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.CombineLatestUtils;

import rx.Observable;

/**
 * Gives YodaResumeHandler a retry. Each provide call builds a new first-verify request from the
 * stored account and login values.
 */
public final class LoginCallback implements YodaResumeHandler.RetryProvider<User> {
    public final OauthLoginTask oauthLoginTask;
    public final OauthAccount oauthAccount;
    public final String accessToken;
    public final String wechatLoginParam;
    public final String tencentSource;
    public final String qqLoginParam;

    public LoginCallback(OauthLoginTask oauthLoginTask, OauthAccount oauthAccount, String str, String str2, String str3, String str4) {
        this.oauthLoginTask = oauthLoginTask;
        this.oauthAccount = oauthAccount;
        // Receives wechatType from OauthLoginTask despite the field's name. tencentSource receives
        // qqSource.
        this.accessToken = str;
        this.wechatLoginParam = str2;
        this.tencentSource = str3;
        this.qqLoginParam = str4;
    }

    @Override // com.meituan.passport.handler.resume.YodaResumeHandler.RetryProvider
    public final Observable<User> provide(String str, String str2) {
        return CombineLatestUtils.combineLatestFlatMap(new FirstVerifyCall(this, str, str2));
    }
}
