package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import java.util.Map;

/**
 * A login by phone number (bind-and-login): the number, the fields added with addParam (e.g. the
 * ticket) and the sign type (3 = sign-up, 2 = login).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MobileLoginRequest extends MobileParams {

    public int signType;

    @Override
    public void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        putIfNotNull(map, "signType", signType);
    }
}
