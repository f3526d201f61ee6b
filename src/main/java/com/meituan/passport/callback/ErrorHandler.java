package com.meituan.passport.callback;

import com.meituan.passport.exception.ApiException;

/**
 * Hears the server error of a passport request; answers true when it handled the error, so the
 * request shows nothing more (else the error's message is shown).
 */
public interface ErrorHandler {
    boolean onError(ApiException error, boolean inputError);
}
