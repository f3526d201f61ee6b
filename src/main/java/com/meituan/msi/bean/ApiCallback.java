package com.meituan.msi.bean;

import com.meituan.msi.api.IError;

/**
 * Where the result of one API request goes back to the caller.
 */
public interface ApiCallback {
    void onSuccess(Object result);

    void onError(int errorCode, String errorMsg, IError error);

    void onError(String errorMsg, IError error);

    default void onError(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg, null);
    }

    /** A failure that also hands the page a body (e.g. a status); a callback that can't carry it sends the failure alone. */
    default void onError(int errorCode, String errorMsg, Object data, IError error) {
        onError(errorCode, errorMsg, error);
    }

    /** The context of the container the request came from; null when the caller has none. */
    default com.meituan.msi.context.ActivityContext getContextHolder() {
        return null;
    }
}
