package com.meituan.passport.oauthlogin.service;

import com.meituan.passport.api.OpenApi;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.utils.PassportApi;

import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

/**
 * Access-token counterpart of CodeOauthCall. The argument layout is the same, but it sends
 * clientId and the account's access token instead of appId and code.
 */
public final class AccessTokenOauthCall implements Func2<String, String, Observable<User>> {
    public final OauthLoginTask task;
    public final String type;
    public final String clientId;
    public final OauthAccount oauthAccount;
    public final boolean confirm;
    public final String extraParam;

    public AccessTokenOauthCall(OauthLoginTask oauthLoginTask, String str, String str2, OauthAccount oauthAccount, boolean z, String str3) {
        this.task = oauthLoginTask;
        this.type = str;
        this.clientId = str2;
        this.oauthAccount = oauthAccount;
        this.confirm = z;
        this.extraParam = str3;
    }

    @Override // rx.functions.Func2
    public final Observable<User> call(String str, String str2) {
        OpenApi api = PassportApi.getOpenApi();
        // The parameters are read at call time, so a repeated call uses the task's current request
        // parameters.
        Map<String, Object> params = ((TicketRequest) this.task.request).getParamMap();
        String str3 = this.type;
        String str4 = this.clientId;
        OauthAccount oauthAccount = this.oauthAccount;
        String accessToken = oauthAccount.getAccessToken();
        boolean z = this.confirm;
        // The two empty strings are always sent empty. str and str2 are forwarded unchanged.
        return api.accessTokenOauth(params, str3, str4, accessToken, z, "", "", str, str2, this.extraParam, oauthAccount.extraInfo);
    }
}
