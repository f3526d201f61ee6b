package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/**
 * A request that carries one value: a sign-in ticket (sent as "ticket") or, for a third-party
 * sign-in, the account that the caller reads from param.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TicketRequest<T> extends BaseRequestParams {

    public ParamEncoder<T> param;

    public TicketRequest(ParamEncoder<T> param) {
        this.param = param;
    }

    @Override
    public boolean isValid() {
        return param != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        Object value = param.getValue();
        if (value instanceof String) {
            putIfNotNull(map, "ticket", value);
        }
    }

    @Override
    public void releaseResources() {
        if (param != null) {
            param.release();
        }
    }
}
