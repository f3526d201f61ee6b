package com.meituan.passport.oauthlogin.jsbridge;

/** Base of the bridge handlers that start with a WeChat authorization. */
public abstract class WechatBaseJSHandler extends OAuthBaseJSHandler {
    static final int REQUEST_CODE_WECHAT = 1102;

    protected WechatBaseJSHandler() {
        super("weixin", REQUEST_CODE_WECHAT, "微信");
    }
}
