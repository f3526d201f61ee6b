/*
 * Updates the user's avatar from WeChat for a web page. exec refuses to run unless a user is
 * logged in; otherwise the base class runs the WeChat OAuth step. doOAuthSuccess then passes the
 * access token and openId to AvatarUpdater. The updater's result goes back to the page as a
 * "userInfo" status callback, while update errors and the not-logged-in case go back as a JS error
 * with code 0.
 */
package com.meituan.passport.oauthlogin.jsbridge;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.exception.ExceptionHandlerCallback;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.utils.AvatarUpdater;

public class WechatUpdateAvatarHandler extends WechatBaseJSHandler {
    private String LOG_TAG = "WechatUpdateAvatar";

    @Override
    public void exec() {
        // Without a host there is no context for UserCenter, so the call ends with no JS callback
        // at all.
        if (this.jsHost() == null) {
            return;
        }
        UserCenter userCenter = UserCenter.getInstance(this.jsHost().getContext());

        if (userCenter == null
                || !userCenter.isLogin()) {

            if (PassportConfig.isDebug()) {
                System.out.println(LOG_TAG + "userCenter == null || !userCenter.isLogin()");
            }

            // A logged-out user gets an error on the page instead of a WeChat authorization
            // prompt.
            doOAuthFail("请登录");
            return;
        }
        super.exec();
    }

    @Override
    protected void doOAuthSuccess(FragmentActivity activity, OAuthResult result) {
        // Missing input ends the call without answering the page.
        if (activity == null || result == null) {
            return;
        }
        ResultCallback handler = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // A null result sends no callback, so the page gets neither success nor error.
                if (object == null) {
                    return;
                }
                WechatUpdateAvatarHandler.this.doJsStatusCallback("userInfo", object.toString());
            }
        };
        ExceptionHandlerCallback errorHandler = new ExceptionHandlerCallback(null) {
            @Override
            protected Throwable handle(Throwable throwable) {
                if (throwable != null) {
                    // Uses the message when there is one and falls back to toString, which
                    // includes the class name, so the page does not get an empty error text.
                    if (TextUtils.isEmpty(throwable.getMessage())) {
                        WechatUpdateAvatarHandler.this.doOAuthFail(throwable.toString());
                    } else {
                        WechatUpdateAvatarHandler.this.doOAuthFail(throwable.getMessage());
                    }
                }
                return null;
            }
        };
        AvatarUpdater.update(handler, errorHandler, activity, result.accessToken, result.openId);
    }

    @Override
    protected void doOAuthFail(String error) {
        this.jsCallbackError(0, error);
    }

    @Override
    public String getSignature() {
        return "YPGK1c7dgTpi2c1BxV6ySiXYq41F5nyRjjVqR1xyYaJ90C3jGPwSfh0oP3g9LzcRWr8PygeOTQHNAe2BBk/dIw==";
    }
}
