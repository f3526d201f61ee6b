/*
 * Two-argument Rx function that issues the first-verify call. The two values it receives, cast to
 * String, fill the fifth and sixth firstVerify arguments. The params, requestCode and thirdExtInfo
 * fixed at construction, plus the unified_network_identity type, fill the rest. A non-String
 * argument throws ClassCastException.
 */
package com.meituan.passport.cyberidentity.service;

import com.meituan.passport.utils.PassportApi;

import java.util.Map;

import rx.functions.Func2;

public final class FirstVerifyFunc implements Func2 {

    @Override
    public final Object call(Object arg, Object arg1) {
        Map params = this.params;
        String requestCode = this.requestCode;
        String thirdExtInfo = this.thirdExtInfo;
        String combinedFirst = (String) arg;
        String combinedSecond = (String) arg1;
        return PassportApi.getInstance().firstVerify(params, "unified_network_identity", requestCode, thirdExtInfo, combinedFirst, combinedSecond, null, null);
    }

    public FirstVerifyFunc(Map params, String requestCode, String thirdExtInfo) {
        this.params = params;
        this.requestCode = requestCode;
        this.thirdExtInfo = thirdExtInfo;
    }

    public final Map params;
    public final String requestCode;
    public final String thirdExtInfo;
}
