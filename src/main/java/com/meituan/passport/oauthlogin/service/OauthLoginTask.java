/*
 * Starts a WeChat or QQ OAuth login and wires up its error recovery. execute derives the channel,
 * app id, client id, type strings and extra params from the account and the dynamic config, and
 * stores the retry data in a LoginCallback. It builds a chain of nine resume handlers and hands a
 * CodeOauthCall or AccessTokenOauthCall observable to a LoadingDialog2. setUserTicket and
 * useWxBridge must be called before execute to affect the handlers and the channel.
 */
package com.meituan.passport.oauthlogin.service;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.BindPhoneHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeAccountHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.handler.resume.recommend.BindNewPhoneResumeHandler;
import com.meituan.passport.handler.resume.recommend.ErrorReportResumeHandler;
import com.meituan.passport.handler.resume.recommend.LoginCommonResumeHandler;
import com.meituan.passport.handler.resume.recommend.NotBindPhoneErrorResumeHandler;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.LoginDynamicConfigUtil;

import java.util.Objects;

import rx.Observable;

public final class OauthLoginTask extends BaseRequestService<TicketRequest<OauthAccount>, User> {
    /**
     * Passed to the account, login-error and bind-phone handlers; it stays null if setUserTicket
     * is never called.
     */
    public String userTicket;
    /**
     * Set only by useWxBridge; when it is empty, the account type becomes the channel.
     */
    public String source;

    public final void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }

    public final void useWxBridge() {
        this.source = "wx_bridge";
    }

    @Override
    public final void execute() {
        String wechatType;
        String qqType;
        String qqSource;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The plugin is told the login has started before the account is checked, so a null
        // account still triggers onLoginStart.
        PluginRegistry.getInstance().getOauthPlugin().onLoginStart();
        OauthAccount account = ((OauthAccount) ((TicketRequest) this.request).param.getValue());
        if (account == null) {
            return;
        }
        // For example, after useWxBridge the channel is "wx_bridge"; otherwise a weixin account
        // gives "weixin".
        String channel = this.source;
        if (TextUtils.isEmpty(channel)) {
            channel = account.type;
        }
        // Asks the account for "appid" with a fallback read from the activity; only the WeChat
        // call uses this value.
        String appId = account.getParam("appid", c_2.w(activity));
        String extraParam = LoginDynamicConfigUtil.getInstance().getExtraParam("wechat_login");
        Objects.requireNonNull(PluginRegistry.getInstance().getOauthPlugin());
        // no custom type is set, so the account type is used
        String customWechatType = null;
        if (TextUtils.isEmpty(customWechatType)) {
            wechatType = account.type;
        } else {
            wechatType = customWechatType;
        }
        String qqAppId = PluginRegistry.getInstance().getOauthPlugin().getQqAppId();
        // The "client_id" fallback is the plugin's QQ app id, or a value read from the activity
        // when that id is empty; only the QQ call uses it.
        String clientId = account.getParam("client_id", TextUtils.isEmpty(qqAppId) ? c_2.v(activity) : qqAppId);
        Objects.requireNonNull(PluginRegistry.getInstance().getOauthPlugin());
        // no custom type is set, so the account type is used
        String customQqType = null;
        if (TextUtils.isEmpty(customQqType)) {
            qqType = account.type;
        } else {
            qqType = customQqType;
        }
        // With no custom type, qqType equals account.type, so qqSource is "qq", the type sent on
        // both QQ login and retry.
        if (TextUtils.equals(qqType, account.type)) {
            qqSource = "qq";
        } else {
            qqSource = qqType;
        }
        String qqLoginParam = LoginDynamicConfigUtil.getInstance().getExtraParam("qq_login");
        // The third argument lands in LoginCallback.accessToken, so FirstVerifyCall sends
        // wechatType in that slot on a WeChat retry.
        LoginCallback loginCallback = new LoginCallback(this, account, wechatType, extraParam, qqSource, qqLoginParam);
        String loginChannel = channel;
        // In recommend mode loginChannel becomes "-999". Only the Yoda, account and login-error
        // handlers use loginChannel; the China Unicom and bind-phone handlers keep channel.
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            loginChannel = "-999";
        }
        ChainHandler.ChainBuilder create = ChainHandler.ChainBuilder.create();
        // Handlers are appended in this order, and the dialog gets the head, the Yoda handler,
        // which retries through loginCallback.
        create.append(new YodaResumeHandler<>(activity, loginCallback, loginChannel, "login"));
        create.append(new ResumeAccountHandler(activity, getSuccessListener(), getResultListener(), this.userTicket, loginChannel, "action"));
        create.append(new LoginErrorResumeHandler(activity, "", 700, this.userTicket, loginChannel, "login"));
        create.append(new ResumeChinaUnicomHandler(activity, getSuccessListener(), getResultListener(), channel, "login"));
        create.append(new BindPhoneHandler(activity, channel, this.userTicket));
        create.append(new BindNewPhoneResumeHandler<>(activity, getFragment(), account.type));
        create.append(new LoginCommonResumeHandler<>(activity));
        create.append(new ErrorReportResumeHandler<>(activity));
        create.append(new NotBindPhoneErrorResumeHandler<>(activity, 700, getSuccessListener()));
        BaseResumeHandler baseResumeHandler = (BaseResumeHandler) create.getHead();
        Observable<User> observable = null;
        // Both calls send confirm false; any type other than weixin or tencent leaves observable
        // null.
        if ("weixin".equals(account.type)) {
            observable = CombineLatestUtils.combineLatestFlatMap(new CodeOauthCall(this, wechatType, appId, account, false, extraParam));
        } else if ("tencent".equals(account.type)) {
            observable = CombineLatestUtils.combineLatestFlatMap(new AccessTokenOauthCall(this, qqSource, clientId, account, false, qqLoginParam));
        }
        LoadingDialog2 dialog = LoadingDialog2.create();
        dialog.setResumeHandler(baseResumeHandler);
        // The error handler gets 700 and the account type; the login-error and not-bind-phone
        // handlers also receive 700.
        dialog.setErrorHandler(activityErrorHandlerWithMessage(activity, 700, account.type));
        dialog.setFragmentManager(activity.getSupportFragmentManager());
        dialog.setObservable(observable);
        // Success goes through setLoginSuccessCallback, unlike the setSuccessCallback used by the
        // bind tasks.
        dialog.setLoginSuccessCallback(getSuccessListener());
        dialog.start();
    }
}
