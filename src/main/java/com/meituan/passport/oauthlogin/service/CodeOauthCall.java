/*
 * Builds the code-based login request for WeChat accounts. OauthLoginTask supplies the type, app
 * id, account, confirm flag and extra param, and call forwards them with the account's code to
 * OpenApi.codeOauth.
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

public final class CodeOauthCall implements Func2<String, String, Observable<User>> {
    public final OauthLoginTask task;
    public final String type;
    public final String appId;
    public final OauthAccount oauthAccount;
    /**
     * OauthLoginTask passes false here.
     */
    public final boolean confirm;
    public final String extraParam;

    public CodeOauthCall(OauthLoginTask oauthLoginTask, String type, String appId, OauthAccount oauthAccount, boolean confirm, String extraParam) {
        this.task = oauthLoginTask;
        this.type = type;
        this.appId = appId;
        this.oauthAccount = oauthAccount;
        this.confirm = confirm;
        this.extraParam = extraParam;
    }

    @Override // rx.functions.Func2
    public final Observable<User> call(String fingerprint, String uuid) {
        OpenApi api = PassportApi.getOpenApi();
        Map<String, Object> params = ((TicketRequest) this.task.request).getParamMap();
        String oauthType = this.type;
        String oauthAppId = this.appId;
        OauthAccount oauthAccount = this.oauthAccount;
        // Unlike the access-token call, the code is read straight from the account field.
        String code = oauthAccount.code;
        boolean confirmed = this.confirm;
        return api.codeOauth(params, oauthType, oauthAppId, code, confirmed, "", "", fingerprint, uuid, this.extraParam, oauthAccount.extraInfo);
    }
}
