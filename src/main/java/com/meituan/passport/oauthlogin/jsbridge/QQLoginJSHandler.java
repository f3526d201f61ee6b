/*
 * Finishes a QQ OAuth login from a web page. After the base class obtains the OAuth result, it
 * sends an OAuth login request built from that result. When a user comes back, it logs that user
 * in and answers the page with the user id. Both failures and successes go to the
 * oauth_login_binded monitor and to the login reporter.
 */
package com.meituan.passport.oauthlogin.jsbridge;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ClickActionUtils;
import com.meituan.passport.converter.ApiExceptionHandler;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorRegistry;
import com.meituan.passport.exception.skyeyemonitor.module.OAuthLoginMonitor;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.service.OAuthLoginService;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OAuthLoginRequest;
import com.meituan.passport.utils.LoginReporter;

public class QQLoginJSHandler extends QQBaseJSHandler {
    @Override
    public void exec() {
        super.exec();
    }

    @Override
    protected void doOAuthSuccess(final FragmentActivity activity, OAuthResult result) {
        super.doOAuthSuccess(activity, result);
        OAuthLoginService service = new OAuthLoginService();
        service.setActivity(activity);
        // The success callback goes through the static helper, which checks that the JS host and
        // its activity still exist before using them.
        service.setSuccessCallback(user -> onOAuthUserResult(this, activity, user));
        service.setExceptionHandler(new ApiExceptionHandler() {
            @Override
            public boolean handleException(ApiException exception, boolean toastShown) {
                // Code 101144 is left out of the monitor's failure report, but it still reaches
                // the login reporter below.
                if (exception.code != 101144) {
                    ((OAuthLoginMonitor) MonitorRegistry.getInstance().getModule("oauth_login_binded")).reportFailure(exception);
                }
                // A null exception is reported as -999. Every failure ends here with true,
                // whatever its code.
                LoginReporter.getInstance().reportOAuthLogin(activity, exception == null ? -999 : exception.code, "-999", "-999");
                return true;
            }
        });
        service.setRequest(new OAuthLoginRequest(ClickActionUtils.toOAuthParams(result)));
        service.execute();
    }

    @Override
    public String getSignature() {
        return "fYv2KiJ4fB94TWbMpr7W3Nhb0kOmlZWVWG+GFC2FJI1FASaHslAl3kv9R/1ba7AaAD9Z01OSaY65OBnr8SjQ8g==";
    }

    static void onOAuthUserResult(QQLoginJSHandler handler, FragmentActivity activity, User user) {
        // A null user, or a page whose host or activity is gone, is dropped silently, so the page
        // gets no callback in that case.
        if (user == null || handler.jsHost() == null || handler.jsHost().getActivity() == null) {
            return;
        }
        UserCenter userCenter = UserCenter.getInstance(handler.jsHost().getActivity());
        if (user != null) {
            // The login is recorded in UserCenter before the page is told the user id, then
            // success is reported to the monitor and the reporter.
            userCenter.loginSuccess(user, 300);
            handler.doJsStatusCallback("succeed, userid: ", user.id);

            ((OAuthLoginMonitor) MonitorRegistry.getInstance().getModule("oauth_login_binded")).reportSuccess(null);
            LoginReporter.getInstance().reportOAuthLogin(activity, 1, "-999", "-999");
        }
    }
}
