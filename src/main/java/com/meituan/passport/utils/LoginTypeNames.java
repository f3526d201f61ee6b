package com.meituan.passport.utils;

import android.text.TextUtils;

/**
 * The names the login reports give a login type ("account", "dynamic", the carriers' one-key
 * types, the third-party types): the type's own name, the page it is offered on, the page's name
 * and the login scene. Unknown types are "-999", as in the other reports.
 */
public final class LoginTypeNames {

    private static final String UNKNOWN = "-999";

    private LoginTypeNames() {
    }

    /** The shown name of a login type. */
    public static String typeName(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return UNKNOWN;
        }
        switch (loginType) {
            case "account":
                return "\u8d26\u53f7\u5bc6\u7801\u767b\u5f55";
            case "dynamic":
                return "\u77ed\u4fe1-\u8bed\u97f3\u9a8c\u8bc1\u7801\u767b\u5f55";
            case "china_mobile":
                return "\u4e2d\u56fd\u79fb\u52a8\u4e00\u952e\u767b\u5f55";
            case "china_tele":
                return "\u4e2d\u56fd\u7535\u4fe1\u4e00\u952e\u767b\u5f55";
            case "china_unicom":
                return "\u4e2d\u56fd\u8054\u901a\u4e00\u952e\u767b\u5f55";
            case "weixin":
                return "\u5fae\u4fe1\u767b\u5f55";
            case "tencent":
                return "QQ\u767b\u5f55";
            case "wangzheng":
                return "\u7f51\u8bc1\u767b\u5f55";
            default:
                return UNKNOWN;
        }
    }

    /**
     * The page a login type is started from: the carriers' types from the one-key page, the
     * others from the SMS/password page.
     */
    public static String pageType(String loginType) {
        if (TextUtils.equals(loginType, "china_mobile") || TextUtils.equals(loginType, "china_tele")
                || TextUtils.equals(loginType, "china_unicom")) {
            return "china_mobile";
        }
        return TextUtils.isEmpty(loginType) ? UNKNOWN : "dynamic";
    }

    /** The name of the page a login type is started from. */
    public static String pageTypeName(String loginType) {
        if (TextUtils.isEmpty(loginType) || UNKNOWN.equals(loginType)) {
            return UNKNOWN;
        }
        return "china_mobile".equals(pageType(loginType))
                ? "\u4e00\u952e\u767b\u5f55\u9875\u9762" : "\u77ed\u4fe1\u5bc6\u7801\u767b\u5f55\u9875\u9762";
    }

    /** The login scene of a login type: a third-party sign-in or the app's own login. */
    public static String sceneName(String loginType) {
        if (TextUtils.equals(loginType, "weixin") || TextUtils.equals(loginType, "tencent")
                || TextUtils.equals(loginType, "wangzheng")) {
            return "\u7b2c\u4e09\u65b9\u767b\u5f55";
        }
        return TextUtils.isEmpty(loginType) ? UNKNOWN : "\u8d26\u53f7\u767b\u5f55";
    }
}
