/*
 * Binds a third-party OAuth account to the passport user who is already signed in. execute checks
 * for a live activity and a login, then picks the bind API by account type. It hands the resulting
 * observable to a LoadingDialog2, together with a resume chain of OauthBindHandler followed by
 * OauthLoginHandler. The request sends the current user's token and confirm "0"; ConfirmBindTask
 * repeats the same flow with confirm "1" and a user ticket.
 */
package com.meituan.passport.oauthlogin.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.oauthlogin.handler.OauthBindHandler;
import com.meituan.passport.oauthlogin.handler.OauthLoginHandler;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.utils.PassportApi;

import java.util.HashMap;
import java.util.Objects;

import rx.Observable;

public final class BindOauthTask extends BaseRequestService<TicketRequest<OauthAccount>, BindStatus> {
    @Override
    public final void execute() {
        String oauthType;
        FragmentActivity activity = getActivity();
        // Without an activity no dialog can be shown, so the task returns without calling any
        // listener.
        if (activity == null) {
            return;
        }
        UserCenter instance = UserCenter.getInstance(activity);
        // Binding needs a signed-in user because that user's token is sent; otherwise the task
        // also returns silently.
        if (!instance.isLogin()) {
            return;
        }
        OauthAccount account = ((OauthAccount) ((TicketRequest) this.request).param.getValue());
        ChainHandler.ChainBuilder create = ChainHandler.ChainBuilder.create();
        create.append(new OauthBindHandler(activity, (TicketRequest) this.request, getSuccessListener(), getErrorHandler()));
        create.append(new OauthLoginHandler(activity, account, getSuccessListener(), getErrorHandler()));
        // The dialog receives only the head of the chain: the bind handler comes first and the
        // login handler follows it.
        BaseResumeHandler baseResumeHandler = (BaseResumeHandler) create.getHead();
        HashMap extraParams = new HashMap();
        extraParams.put("token", instance.getUser().token);
        extraParams.put("confirm", "0");
        Observable<BindStatus> observable = null;
        // weixin accounts bind with account.code through bindOauthCode; tencent accounts bind with
        // openId, token and a client id through bind.
        if ("weixin".equals(account.type)) {
            String appId = c_2.w(activity);
            // Throws NullPointerException when no OAuth plugin is registered, before any request
            // is built.
            Objects.requireNonNull(PluginRegistry.getInstance().getOauthPlugin());
            // no custom type is set, so the account type is used
            String customType = null;
            if (TextUtils.isEmpty(customType)) {
                oauthType = account.type;
            } else {
                oauthType = customType;
            }
            observable = PassportApi.getOpenApi().bindOauthCode(oauthType, account.code, appId, extraParams);
        } else if ("tencent".equals(account.type)) {
            String clientId = PluginRegistry.getInstance().getOauthPlugin().getQqAppId();
            // An empty QQ app id from the plugin falls back to a value read from the activity.
            if (TextUtils.isEmpty(clientId)) {
                clientId = c_2.v(activity);
            }
            Objects.requireNonNull(PluginRegistry.getInstance().getOauthPlugin());
            // no custom type is set, so the account type is used
            String type = null;
            if (TextUtils.isEmpty(type)) {
                type = account.type;
            }
            observable = PassportApi.getOpenApi().bind(type, account.openId, account.token, clientId, extraParams);
        }
        // For any other account type, observable is still null when it is passed to the dialog.
        LoadingDialog2 dialog = LoadingDialog2.create();
        dialog.setErrorHandler(activityErrorHandler(activity));
        dialog.setResumeHandler(baseResumeHandler);
        dialog.setFragmentManager(activity.getSupportFragmentManager());
        dialog.setObservable(observable);
        dialog.setSuccessCallback(getSuccessListener());
        // start() comes last, after the error handler, resume chain, fragment manager, observable
        // and success callback are all set.
        dialog.start();
    }
}
