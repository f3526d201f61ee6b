/*
 * Second flatMap step of the login chain: turns the AuthCodes emitted by the Yoda confirmation
 * into the next observable. It writes both codes as a JSON string into the params map it was
 * given. The service also hands that same map to its callback adapter, so the map is mutated in
 * place before the next observable is built.
 */
package com.meituan.passport.cyberidentity.service;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.business.CashierFuncAdapter;
import com.meituan.passport.cyberidentity.model.AuthCodes;
import com.meituan.passport.utils.CombineLatestUtils;

import java.util.Map;
import java.util.Objects;

import rx.functions.Func1;

public final class AccessTokenFunc implements Func1 {

    @Override
    public final Object call(Object arg) {
        CyberIdentityLoginService loginService = this.service;
        Map params = this.params;
        AuthCodes authCodes = (AuthCodes) arg;
        Objects.requireNonNull(loginService);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("authRequestCode", authCodes.authRequestCode);
        tokens.addProperty("authResponseCode", authCodes.authResponseCode);
        // For codes "r1" and "s1" this stores {"authRequestCode":"r1","authResponseCode":"s1"}
        // under accessTokensJson, replacing any earlier value.
        params.put("accessTokensJson", tokens.toString());
        return CombineLatestUtils.combineLatestFlatMap(new CashierFuncAdapter(params, 5));
    }

    public AccessTokenFunc(CyberIdentityLoginService service, Map params) {
        this.service = service;
        this.params = params;
    }

    public final CyberIdentityLoginService service;
    public final Map params;
}
