package com.meituan.passport.api;

/**
 * Hears the end of an asynchronous passport call: its result, or the failure (null when the call
 * gave no cause).
 */
public interface ICallbackBase<T> {
    void onSuccess(T result);

    void onFailed(Throwable t);
}
