package com.brirotix.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * App facts for request parameters (version name, package name) and the sign-in stage reports.
 * Analytics upload can't be had here, so the reports are written to the log.
 */
public final class o {

    private o() {
    }

    /** The app's version name; empty when it can't be read. */
    public static String A(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's package name; empty without a context. */
    public static String w(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** Reports a stage of a carrier token request (started, succeeded). */
    public static void X(String stage) {
        com.alipay.sdk.m.u.b_2.y("operatorToken", "stage = " + stage, "");
    }

    /** Reports an action on a sign-in way (e.g. a click on the SMS sign-in). */
    public static void Z(String loginType, String action) {
        com.alipay.sdk.m.u.b_2.y("loginTypeAction", "loginType = " + loginType, "action = " + action);
    }

    /** Reports how a sign-in of this way ended (false: cancelled or failed). */
    public static void Y(String loginType, boolean success) {
        com.alipay.sdk.m.u.b_2.y("loginResult", "loginType = " + loginType, "success = " + success);
    }

    /** Reports the error a sign-in request ended with. */
    public static void v0(com.meituan.passport.exception.ApiException exception) {
        com.alipay.sdk.m.u.b_2.y("loginError", "code = " + (exception == null ? -999 : exception.code),
                "message = " + (exception == null ? "" : exception.getMessage()));
    }
}
