package com.meituan.passport.handler.exception;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;

/**
 * An exception handler written at the call: handle gets every failure and answers null when it
 * dealt with it, or the throwable to pass on.
 */
public abstract class ExceptionHandlerCallback extends BaseExceptionHandler {

    public ExceptionHandlerCallback(ErrorCallback errorCallback) {
        super((FragmentActivity) null, errorCallback);
    }

    protected abstract Throwable handle(Throwable throwable);

    @Override
    public final Throwable convert(Throwable throwable) {
        return handle(throwable);
    }
}
