package com.meituan.android.recce.bridge;

/** The answer channel of an asynchronous bridge call. */
public interface RecceInterfaceCallback {
    void onSuccess(String result);

    void onFail(String message);
}
