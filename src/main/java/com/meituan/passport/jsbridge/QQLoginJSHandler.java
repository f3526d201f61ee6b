/*
 * Completes a login that started from a web page once OAuth succeeds. After the parent's success
 * handling, it sends the OAuth result to the login service, stores the returned user, reports the
 * outcome to a monitor and answers the page. The service is configured with the activity, the
 * callbacks and the params before start is called.
 */
package com.meituan.passport.jsbridge;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.PassportServiceManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.module.OAuthLoginBindModule;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.dataManager;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.headManager;

import java.util.Map;

public class QQLoginJSHandler extends QQBaseJSHandler {

    static {
        com.meituan.android.paladin.PaladinEntry.record("931590a8d4d38e69d1c56643b87c66e5");
    }

    @Override
    public void exec() {
        super.exec();
    }

    @Override
    protected void doOAuthSuccess(FragmentActivity context, OAuthResult result) {
        super.doOAuthSuccess(context, result);
        final headManager headManager = PassportServiceManager.getInstance().getService(NetWorkServiceType.TYPE_OAUTH_LOGIN);
        headManager.setActivity(context);
        // Skips everything if no user came back or the JS host or its h() value is gone, since
        // UserCenter.getInstance takes jsHost().h().
        headManager.setSuccessCallback((User user) -> {
            if (user == null || jsHost() == null || jsHost().h() == null) {
                return;
            }
            UserCenter center = UserCenter.getInstance(jsHost().h());
            if (user != null) {
                // Stores the user in UserCenter before the page is told that the login succeeded.
                center.setUser(user, 300);
                // Answers the page with a success status and the user's id.
                doJsStatusCallback("succeed, userid: ", user.id);
                ((OAuthLoginBindModule) com.meituan.passport.exception.skyeyemonitor.SkyeyeMonitorManager.getInstance()
                        .getModule("oauth_login_binded")).reportSuccess((Map) null);
            }
        });
        headManager.setErrorHandler(new com.meituan.passport.converter.ApiErrorHandler() {
            @Override
            public boolean handleError(ApiException e, boolean retry) {
                // Every error except code 101144 is reported as a bind failure. Returning true
                // marks the error as handled in all cases.
                if (e.code != 101144) {
                    ((OAuthLoginBindModule) com.meituan.passport.exception.skyeyemonitor.SkyeyeMonitorManager.getInstance()
                            .getModule("oauth_login_binded")).reportFailure(e);
                }
                return true;
            }
        });
        // Turns the OAuth result into the request params for the service.
        headManager.setParams(new dataManager(com.meituan.passport.clickaction.OAuthParamsHelper.toParams(result)));
        // Starts the request last, once the activity, callbacks and params are all set.
        headManager.start();
    }

    @Override
    public String getSignature() {
        return "fYv2KiJ4fB94TWbMpr7W3Nhb0kOmlZWVWG+GFC2FJI1FASaHslAl3kv9R/1ba7AaAD9Z01OSaY65OBnr8SjQ8g==";
    }
}
