package com.meituan.passport.oauthlogin.jsbridge;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.ParamProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.oauthlogin.service.BindOauthTask;
import com.meituan.passport.pojo.request.TicketRequest;

/**
 * The page's "bind QQ" bridge (meituan.bindQQ): after QQ authorizes, the account is bound to the
 * signed-in user through BindOauthTask, and the page hears the bound nickname or the error.
 */
public class QQBindJSHandler extends QQBaseJSHandler {

    @Override
    public void exec() {
        if (jsHost() == null || !UserCenter.getInstance(jsHost().getContext()).isLogin()) {
            doOAuthFail("请登录");
            return;
        }
        super.exec();
    }

    @Override
    protected void doOAuthSuccess(FragmentActivity activity, OAuthResult result) {
        if (activity == null || result == null) {
            return;
        }
        OauthAccount account = new OauthAccount("tencent", result.accessToken, result.openId);
        BindOauthTask task = new BindOauthTask();
        task.setActivity(activity);
        task.setRequest(new TicketRequest<>(ParamEncoder.encode(new ParamProvider(account, 1))));
        task.setSuccessListener(status -> doJsStatusCallback("bind succeed", status == null ? null : status.nickName));
        task.setErrorHandler((exception, handled) -> {
            doOAuthFail(exception.getMessage());
            return true;
        });
        task.retry();
    }

    /** The bind request's param: the authorized account itself, which BindOauthTask reads. */
    public static Object buildParam(OauthAccount account) {
        return account;
    }
}
