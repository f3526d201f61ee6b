package com.meituan.msi.api;

/**
 * Receives the serialized result of a request sent to the bridge: success or failure.
 */
public interface MsiApiCallback<T> {
    void onSuccess(T result);

    void onFail(T result);
}
