/*
 * Narrows the chain's convert step to API errors: any other throwable passes through unchanged. An
 * ApiException goes to the subclass's handleApiException, and its result becomes the converted
 * value; a null result ends the chain.
 */
package com.meituan.passport.handler.exception;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

public abstract class ApiExceptionHandler extends BaseExceptionHandler {

    public ApiExceptionHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback) {
        super(fragmentActivity, errorCallback);
    }

    public ApiExceptionHandler(Fragment fragment, ErrorCallback errorCallback) {
        super(fragment, errorCallback);
    }

    /**
     * Return null once the exception is consumed, or return an exception to hand it to the next
     * handler.
     */
    public abstract ApiException handleApiException(ApiException apiException);

    @Override
    public final Throwable convert(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            return handleApiException(apiException);
        }
        return throwable;
    }
}
