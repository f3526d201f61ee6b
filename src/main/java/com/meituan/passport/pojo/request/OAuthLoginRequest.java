package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.oauthlogin.model.OauthAccount;

/** The third-party sign-in request: the authorized account it signs in with. */
public class OAuthLoginRequest extends TicketRequest<OauthAccount> {

    public OAuthLoginRequest(ParamEncoder<OauthAccount> account) {
        super(account);
    }
}
