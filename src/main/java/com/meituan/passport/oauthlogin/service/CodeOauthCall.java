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
 * Builds the code-based OAuth login request. The two strings supplied through CombineLatestUtils
 * are passed to the api unchanged.
 */
public final class CodeOauthCall implements Func2<String, String, Observable<User>> {
    public final OauthLoginTask task;
    public final String type;
    public final String appId;
    public final OauthAccount oauthAccount;
    public final boolean confirm;
    public final String extraParam;

    public CodeOauthCall(OauthLoginTask oauthLoginTask, String str, String str2, OauthAccount oauthAccount, boolean z, String str3) {
        this.task = oauthLoginTask;
        this.type = str;
        this.appId = str2;
        this.oauthAccount = oauthAccount;
        this.confirm = z;
        this.extraParam = str3;
    }

    @Override // rx.functions.Func2
    public final Observable<User> call(String str, String str2) {
        OpenApi api = PassportApi.getOpenApi();
        // The parameters are read at call time, so every call uses the task's current request.
        Map<String, Object> params = ((TicketRequest) this.task.request).getParamMap();
        String str3 = this.type;
        String str4 = this.appId;
        OauthAccount oauthAccount = this.oauthAccount;
        String str5 = oauthAccount.code;
        boolean z = this.confirm;
        // The two empty strings are always sent empty. confirm comes from the constructor.
        return api.codeOauth(params, str3, str4, str5, z, "", "", str, str2, this.extraParam, oauthAccount.extraInfo);
    }
}
