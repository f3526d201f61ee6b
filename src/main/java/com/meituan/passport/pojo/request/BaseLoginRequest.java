package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.pojo.KeyValue;

import java.util.Map;

/**
 * Base of the sign-in requests: their form fields are the fields added with addField, then what
 * each request adds in putParams.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BaseLoginRequest extends BaseRequestParams {

    @Override
    public void addFieldMap(Map<String, Object> map) {
        putParams(map);
    }

    public void putParams(Map<String, Object> params) {
        if (primaryFields != null) {
            for (KeyValue field : primaryFields) {
                if (field.value != null) {
                    putIfNotNull(params, field.key, field.value.getValue());
                }
            }
        }
    }
}
