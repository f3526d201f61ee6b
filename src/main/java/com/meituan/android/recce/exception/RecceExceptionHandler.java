package com.meituan.android.recce.exception;

import android.support.annotation.Nullable;

/** Receives the errors of one Recce page: inner ones by code and name, and those the script reports. */
public interface RecceExceptionHandler {
    void handleException(int errorCode, String errorName, @Nullable Throwable exception);

    void handleNotifyError(int code, String name, String message);
}
