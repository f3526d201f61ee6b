package com.meituan.passport.oauthlogin.jsbridge;

/** Base of the bridge handlers that start with a QQ authorization. */
public abstract class QQBaseJSHandler extends OAuthBaseJSHandler {
    static final int REQUEST_CODE_QQ = 1101;

    protected QQBaseJSHandler() {
        super("tencent", REQUEST_CODE_QQ, "QQ");
    }
}
