/*
 * Default exception handler: handleException builds a text holding the error code, the error name
 * and, when a throwable is passed, its message, while handleNotifyError has an empty body.
 */
package com.meituan.android.recce.exception;

import android.support.annotation.Nullable;

public class DefaultExceptionHandler implements RecceExceptionHandler {
    private static final String TAG = "RecceExceptionHandler";

    @Override
    public void handleException(int errorCode, String errorName, @Nullable Throwable exception) {
        StringBuilder builder = new StringBuilder("errorCode: " + errorCode + " errorName: " + errorName);
        if (exception != null) {
            builder.append(" message: " + exception.getMessage());
        }
    }

    @Override
    public void handleNotifyError(int code, String name, String message) {
    }
}
