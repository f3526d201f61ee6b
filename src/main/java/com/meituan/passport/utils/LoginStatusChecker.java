package com.meituan.passport.utils;

import android.content.Context;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserInfoRefresher;
import com.meituan.passport.onekeylogin.OperatorLoginManager;
import com.meituan.passport.plugins.PluginMarker;

/**
 * Checks once per foreground stay that the signed-in user is still valid, by fetching the user
 * from the server (an account error there is handled by UserInfoRefresher); going to the
 * background makes the next foreground check again.
 */
public final class LoginStatusChecker {

    private static volatile boolean checked;

    private LoginStatusChecker() {
    }

    /** The listener of the login config that switches the operators' one-key login on or off. */
    public static PluginMarker createCallback(Context context) {
        return OperatorLoginManager.getInstance(context).configListener;
    }

    /**
     * Checks the login status; scene names what asked for it. onChecked, if given, runs once the
     * check was started. Without an app context nothing is checked.
     */
    public static void check(String scene, Runnable onChecked) {
        Context context = PageRenderUtils.getAppContext();
        if (context == null) {
            return;
        }
        com.alipay.sdk.m.u.b_2.y("LoginStatusChecker.check", scene, "");
        if (UserCenter.getInstance(context).isLogin()) {
            UserInfoRefresher.getInstance(context).refreshUserInfo(PassportForegroundCallback.getInstance().getCurrentActivity());
        }
        checked = true;
        if (onChecked != null) {
            onChecked.run();
        }
    }

    public static boolean isChecked() {
        return checked;
    }

    /** Back in the foreground after set-up: checks again unless this stay was checked already. */
    public static void onForeground() {
        if (PassportInitHelper.isInitialized() && !checked) {
            check("foreground", null);
        }
    }

    public static void onBackground() {
        checked = false;
    }
}
