package com.meituan.msi.api;

/**
 * Result callback of an API implementation: one call of onSuccess or onFail per request.
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onFail(int errorCode, String errorMsg);
}
