package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/**
 * Hears the server error of a passport request; answers true when it handled the error, so that
 * the request shows nothing more.
 */
public interface ApiExceptionHandler {
    boolean handleException(ApiException exception, boolean toastShown);
}
