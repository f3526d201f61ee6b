package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the phone number a carrier vouches for to the signed-in account: the carrier, the app id
 * and the carrier's token, with its auth code and extra data when it gave them.
 */
public final class OperatorBindRequest {

    public ParamEncoder<Integer> operatorType;
    public ParamEncoder<String> appId;
    public ParamEncoder<String> token;
    public ParamEncoder<String> authCode;
    public ParamEncoder<String> operatorExtra;

    /** The request's form fields; unset ones are left out. */
    public Map<String, Object> toParams() {
        Map<String, Object> params = new HashMap<>();
        put(params, "operatorType", operatorType);
        put(params, "appId", appId);
        put(params, "token", token);
        put(params, "authCode", authCode);
        put(params, "operatorExtra", operatorExtra);
        return params;
    }

    private static void put(Map<String, Object> params, String key, ParamEncoder<?> value) {
        if (value != null && value.getValue() != null) {
            params.put(key, value.getValue());
        }
    }
}
