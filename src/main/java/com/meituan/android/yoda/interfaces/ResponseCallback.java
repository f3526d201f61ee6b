package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

/** The answer of one verification request: its result, or the error it failed with. */
public interface ResponseCallback<T> {
    void onSuccess(String requestCode, T result);

    void onError(String requestCode, Error error);
}
