package com.meituan.android.sakbus.service;

/** The answer of an asynchronous service call: a result, or the stage, code and message of its failure. */
public interface ServiceCallback {
    void onSuccess(Object result);

    void onError(String stage, String code, String message);

    /** The failure under the name services give it. */
    default void onFail(String stage, String code, String message) {
        onError(stage, code, message);
    }
}
