package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/**
 * A login after a passed verification: the three values the verify-login call sends beside its
 * form (the account token, its area and the session of the verification). The form itself holds
 * only the fields added to it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VerifyLoginRequest extends BaseRequestParams {
    public ParamEncoder<String> tokenField;
    public ParamEncoder<String> areaField;
    public ParamEncoder<String> sessionField;

    public VerifyLoginRequest(String token, String area, String session) {
        this.tokenField = ParamEncoder.create(token);
        this.areaField = ParamEncoder.create(area);
        this.sessionField = ParamEncoder.create(session);
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        if (primaryFields != null) {
            for (com.meituan.passport.pojo.KeyValue field : primaryFields) {
                if (field.value != null) {
                    putIfNotNull(map, field.key, field.value.getValue());
                }
            }
        }
    }
}
