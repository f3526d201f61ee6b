package com.meituan.android.recce.bridge;

/** The answer channel of an asynchronous bridge call. */
public interface RecceInterfaceCallback {
    void onSuccess(String result);

    void onFail(String message);

    /** A failure with its code and data; by default only the message is passed on. */
    default void onFail(int code, String message, String data) {
        onFail(message);
    }
}
