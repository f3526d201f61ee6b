/*
 * Builds the access-token login request for QQ accounts in the OAuth login flow. OauthLoginTask
 * creates one with the QQ source, client id, account, confirm flag and extra param.
 * CombineLatestUtils then invokes call with two strings, which are forwarded to
 * OpenApi.accessTokenOauth as fingerprint and uuid.
 */
package com.meituan.passport.oauthlogin.service;

import com.meituan.passport.api.OpenApi;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.utils.PassportApi;

import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

public final class AccessTokenOauthCall implements Func2<String, String, Observable<User>> {
    public final OauthLoginTask task;
    public final String type;
    public final String clientId;
    public final OauthAccount oauthAccount;
    /**
     * OauthLoginTask passes false here.
     */
    public final boolean confirm;
    public final String extraParam;

    public AccessTokenOauthCall(OauthLoginTask oauthLoginTask, String type, String clientId, OauthAccount oauthAccount, boolean confirm, String extraParam) {
        this.task = oauthLoginTask;
        this.type = type;
        this.clientId = clientId;
        this.oauthAccount = oauthAccount;
        this.confirm = confirm;
        this.extraParam = extraParam;
    }

    @Override // rx.functions.Func2
    public final Observable<User> call(String fingerprint, String uuid) {
        OpenApi api = PassportApi.getOpenApi();
        Map<String, Object> params = ((TicketRequest) this.task.request).getParamMap();
        String oauthType = this.type;
        String oauthClientId = this.clientId;
        OauthAccount oauthAccount = this.oauthAccount;
        String accessToken = oauthAccount.getAccessToken();
        boolean confirmed = this.confirm;
        // The two empty strings are always sent empty. fingerprint and uuid are forwarded
        // unchanged.
        return api.accessTokenOauth(params, oauthType, oauthClientId, accessToken, confirmed, "", "", fingerprint, uuid, this.extraParam, oauthAccount.extraInfo);
    }
}
