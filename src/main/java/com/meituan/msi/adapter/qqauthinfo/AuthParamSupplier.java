/*
 * Wraps an OAuth account and returns it unchanged from getParam, so the QQ bind request can encode
 * it as its parameter.
 */
package com.meituan.msi.adapter.qqauthinfo;

import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.oauthlogin.model.OauthAccount;

final class AuthParamSupplier implements ClickActionParamSource {
    private final OauthAccount account;

    public AuthParamSupplier(OauthAccount oauthAccount) {
        this.account = oauthAccount;
    }

    @Override
    public Object getParam() {
        return account;
    }
}
