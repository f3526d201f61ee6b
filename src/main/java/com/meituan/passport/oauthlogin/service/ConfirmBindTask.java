/*
 * Repeats the bind request of BindOauthTask as a confirmed bind. The account-type branching and
 * LoadingDialog2 setup are the same, but extraParams carry confirm "1" and the userTicket given to
 * the constructor. The resume chain holds only an OauthLoginHandler. Nothing is sent when the
 * activity is gone or no user is signed in.
 */
package com.meituan.passport.oauthlogin.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.converter.LoadingDialog2;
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

public final class ConfirmBindTask extends BaseRequestService<TicketRequest<OauthAccount>, BindStatus> {
    /**
     * Sent as the "userTicket" extra param; a null value goes into the map as it is.
     */
    public String userTicket;

    public ConfirmBindTask(String userTicket) {
        this.userTicket = userTicket;
    }

    @Override
    public final void execute() {
        String oauthType;
        FragmentActivity activity = getActivity();
        // Returns without calling any listener when there is no activity.
        if (activity == null) {
            return;
        }
        UserCenter instance = UserCenter.getInstance(activity);
        // Also returns when no user is logged in, because the request needs that user's token.
        if (!instance.isLogin()) {
            return;
        }
        OauthAccount account = ((OauthAccount) ((TicketRequest) this.request).param.getValue());
        ChainHandler.ChainBuilder create = ChainHandler.ChainBuilder.create();
        create.append(new OauthLoginHandler(activity, account, getSuccessListener(), getErrorHandler()));
        // With a single handler in the chain, the head is that OauthLoginHandler; no
        // OauthBindHandler takes part in the confirmed bind.
        BaseResumeHandler baseResumeHandler = (BaseResumeHandler) create.getHead();
        HashMap extraParams = new HashMap();
        extraParams.put("token", instance.getUser().token);
        extraParams.put("confirm", "1");
        extraParams.put("userTicket", this.userTicket);
        Observable<BindStatus> observable = null;
        // weixin binds through bindOauthCode with account.code; tencent binds through bind with
        // openId, token and a client id.
        if ("weixin".equals(account.type)) {
            String appId = c_2.w(activity);
            // Throws NullPointerException if no OAuth plugin is registered.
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
            // Falls back to a value read from the activity when the plugin returns an empty QQ app
            // id.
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
        // Other account types leave observable null for the dialog.
        LoadingDialog2 dialog = LoadingDialog2.create();
        dialog.setErrorHandler(activityErrorHandler(activity));
        dialog.setResumeHandler(baseResumeHandler);
        dialog.setFragmentManager(activity.getSupportFragmentManager());
        dialog.setObservable(observable);
        // This task uses the plain success callback, where OauthLoginTask uses
        // setLoginSuccessCallback.
        dialog.setSuccessCallback(getSuccessListener());
        dialog.start();
    }
}
