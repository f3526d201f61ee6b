package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/** Hears the error of a bind service (the older form of ErrorCallback). */
public interface ApiExceptionCallback {
    boolean handleException(ApiException e, boolean isRestrictedOperation);
}
