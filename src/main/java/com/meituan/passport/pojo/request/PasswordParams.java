package com.meituan.passport.pojo.request;

import android.text.TextUtils;

import com.meituan.passport.clickaction.ParamEncoder;

import java.util.Map;

/** Sets the signed-in user's password: the password entered twice, and an extra value. */
public class PasswordParams extends BaseRequestParams {
    public ParamEncoder<String> extra;
    public ParamEncoder<String> password;
    public ParamEncoder<String> confirmPassword;

    /** Whether both entries are the same text. */
    public boolean isSamePassword() {
        return password != null && confirmPassword != null
                && TextUtils.equals(password.getValue(), confirmPassword.getValue());
    }

    @Override
    public boolean isValid() {
        return password != null && confirmPassword != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        putIfNotNull(map, "password", password.getValue());
        putIfNotNull(map, "confirmPassword", confirmPassword.getValue());
        putIfNotNull(map, "extra", extra == null ? null : extra.getValue());
    }
}
