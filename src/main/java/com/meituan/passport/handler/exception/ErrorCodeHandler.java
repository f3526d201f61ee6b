/*
 * Lets the error callback handle API exceptions whose code is in a given list, and logs every API
 * exception it sees; other codes pass on unchanged.
 */
package com.meituan.passport.handler.exception;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

import java.util.Arrays;
import java.util.List;

/**
 * 根据特定的 ErrorCode 做一些统一的处理.
 */
public final class ErrorCodeHandler extends ApiExceptionHandler {

    public List<Integer> codes;

    public ErrorCodeHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback,
            Integer... codes) {
        super(fragmentActivity, errorCallback);
        // Arrays.asList gives a fixed-size list backed by the varargs array; with no codes the
        // list is empty and nothing matches.
        this.codes = Arrays.asList(codes);
    }

    @Override
    public final ApiException handleApiException(ApiException apiException) {
        ErrorCallback converter = getConverter();
        logException(ErrorCodeHandler.class, apiException);
        if (converter != null && apiException != null && codes != null && codes.contains(apiException.code)) {
            // A true result from the callback sends the exception on down the chain; false
            // consumes it.
            if (converter.handleError(apiException, false)) {
                return apiException;
            } else {
                return null;
            }
        }
        return apiException;
    }

}
