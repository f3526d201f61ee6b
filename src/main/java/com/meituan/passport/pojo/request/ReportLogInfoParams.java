package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/**
 * The log-info report of an account: a logout (type = the logout type) or an account switch (type
 * 15000, with the old and the new token), with the device's one-id and extra info.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ReportLogInfoParams extends BaseRequestParams {

    public ParamEncoder<String> token;

    public ParamEncoder<String> oldToken;

    public ParamEncoder<String> newToken;

    public ParamEncoder<String> oneId;

    public ParamEncoder<Integer> type;

    public ParamEncoder<String> extraInfo;

    @Override
    public boolean isValid() {
        return token != null && type != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        putIfNotNull(map, "token", value(token));
        putIfNotNull(map, "oldToken", value(oldToken));
        putIfNotNull(map, "newToken", value(newToken));
        putIfNotNull(map, "oneId", value(oneId));
        putIfNotNull(map, "type", value(type));
        putIfNotNull(map, "extraInfo", value(extraInfo));
    }

    private static Object value(ParamEncoder<?> param) {
        return param == null ? null : param.getValue();
    }

    @Override
    public void releaseResources() {
        for (ParamEncoder<?> param : new ParamEncoder<?>[]{token, oldToken, newToken, oneId, type, extraInfo}) {
            if (param != null) {
                param.release();
            }
        }
    }
}
