package com.meituan.passport.login;

/**
 * The login type of the login page on screen ("china_mobile", "dynamic", ...), for the reports
 * and the error log of the attempt; empty while no login page is shown (cancelled, or switching
 * to another way).
 */
public final class LoginTypeHolder {

    private static volatile String loginType = "";

    private LoginTypeHolder() {
    }

    public static String get() {
        return loginType;
    }

    public static void set(String type) {
        loginType = type == null ? "" : type;
    }

    public static void clear() {
        loginType = "";
    }
}
