package com.meituan.passport.callback;

/**
 * Hears the result of a passport call that succeeded, under the name the profile pages use; a
 * failure is left to the call's own handling (its dialog and message).
 */
public interface SuccessCallback<T> extends com.meituan.passport.converter.SuccessCallback<T> {
}
