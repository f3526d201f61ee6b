/*
 * Holds the fields of an identity-check answer as encoded parameters. isValid needs only a ticket
 * value, addFieldMap copies each set field into the form map under its own name, and
 * releaseResources releases each encoder that is set.
 */
package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/**
 * The answer "this number is mine" of the identity check: the check's ticket, the number and the
 * login that led to the check (its type, the operator's tokens and app id, the action).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IdentifyRequest extends BaseRequestParams {

    public ParamEncoder<String> ticket;
    public ParamEncoder<String> mobile;
    public ParamEncoder<String> countryCode;
    public ParamEncoder<String> loginType;
    public ParamEncoder<String> accessToken;
    public ParamEncoder<String> extraToken;
    public ParamEncoder<String> operator;
    public ParamEncoder<String> appId;
    public ParamEncoder<String> action;

    @Override
    public boolean isValid() {
        // Only the ticket is required, so a request with a ticket and no number still passes. An
        // encoder that holds null counts as missing.
        return ticket != null && ticket.getValue() != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        put(map, "ticket", ticket);
        put(map, "mobile", mobile);
        put(map, "countryCode", countryCode);
        put(map, "loginType", loginType);
        put(map, "accessToken", accessToken);
        put(map, "extraToken", extraToken);
        put(map, "operator", operator);
        put(map, "appId", appId);
        put(map, "action", action);
    }

    /**
     * Skips a field whose encoder was never set, so it is left out instead of throwing a
     * NullPointerException. The value itself then goes through putIfNotNull.
     */
    private void put(Map<String, Object> map, String key, ParamEncoder<String> param) {
        if (param != null) {
            putIfNotNull(map, key, param.getValue());
        }
    }

    @Override
    public void releaseResources() {
        // Arrays.asList keeps null elements, so each one is checked before release.
        for (ParamEncoder<String> param : java.util.Arrays.asList(ticket, mobile, countryCode, loginType, accessToken, extraToken, operator, appId, action)) {
            if (param != null) {
                param.release();
            }
        }
    }
}
