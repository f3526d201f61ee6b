/*
 * Implements IPassportOperationProvider for passport: setState shows login tips for a code on the
 * current foreground activity, putInt logs the user out on a network-plugin request, and getToken
 * returns the current token. Tips reach the screen only through LoginTipsRunnable posted to the
 * main thread, never inline.
 */
package com.meituan.passport.interceptor.standard;

import android.app.Activity;

import com.alipay.sdk.m.u.b_2;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.standard.interfaces.IPassportOperationProvider;
import com.meituan.passport.utils.PassportForegroundCallback;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

public class PassportOperationProviderImpl implements IPassportOperationProvider {
    @Override
    public final void setState(int i) {
        Activity currentActivity = PassportForegroundCallback.getInstance().getCurrentActivity();
        // Tips need a live activity, so a null or finishing one is passed to b_2.y and the code is
        // dropped.
        if (currentActivity == null || currentActivity.isFinishing()) {
            b_2.y("popLoginTipsDialog", "activity is null or activity isFinishing = " + currentActivity, "");
            return;
        }
        // On the login screen itself a 401 shows nothing, while other codes go on. Example: a 401
        // with LoginActivity in front returns here, but a 401 on any other activity posts tips.
        if (currentActivity instanceof LoginActivity) {
            if (i == 401) {
                return;
            }
        } else {
            b_2.y("popLoginTipsDialog", "activity.getClass().getName = " + currentActivity.getClass().getName(), "");
        }
        UserCenter instance = UserCenter.getInstance(currentActivity);
        // A username is passed only when someone is logged in; otherwise null goes to the
        // navigator.
        String username = instance.isLogin() ? instance.getUser().username : null;
        // Navigation is deferred to the main thread through LoginTipsRunnable rather than run in
        // this call.
        Utils.postToMainThread(new LoginTipsRunnable(currentActivity, i, username));
    }

    @Override
    public final void putInt(String url, int code) {
        HashMap<String, String> map = new HashMap<>();
        // Tags this logout as coming from the network plugin; url and code are carried unchanged in
        // the native URL data.
        map.put("is_mtcp_logout", "1");
        // Logout goes through logoutWithoutCheck with no callback, using the application context
        // rather than an activity.
        UserCenter.getInstance(PageRenderUtils.getAppContext()).logoutWithoutCheck(new LogoutInfo("com.meituan.passport.standard:networkplugin", new LogoutInfo.NativeUrlData(url, code), map), null);
    }

    @Override
    public final String getToken() {
        return UserCenter.getInstance(PageRenderUtils.getAppContext()).getToken();
    }
}
