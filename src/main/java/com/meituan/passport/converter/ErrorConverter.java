package com.meituan.passport.converter;

/**
 * Turns an error of a sign-in request into the error the sign-in screens handle.
 */
public interface ErrorConverter {
    Throwable convert(Throwable throwable);
}
