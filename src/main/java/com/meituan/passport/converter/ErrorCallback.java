package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/**
 * Hears the error of a passport request; answers true when it handled the error, so that the
 * caller shows nothing more.
 */
public interface ErrorCallback {
    boolean handleError(ApiException exception, boolean handled);
}
