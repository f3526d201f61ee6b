package com.meituan.android.sakbus.service;

/** The answer of an asynchronous service call: a result, or the stage, code and message of its failure. */
public interface ServiceCallback {
    void onSuccess(Object result);

    /** The failure as the RN bridge takes it; by default handed on to onFailure. */
    default void onError(String stage, String code, String message) {
        onFailure(code, message, null);
    }

    /** The failure under the name services give it. */
    default void onFail(String stage, String code, String message) {
        onError(stage, code, message);
    }

    /** The failure as the Mach bridge takes it: code, message and the service, when known. */
    default void onFailure(String errCode, String errMsg, String serviceId) {
    }
}
