package com.meituan.retail.c.android.network;

import android.text.TextUtils;

/**
 * Outcome of a retail API call as a status view shows it: the result code (-2 and -3 mean no
 * network) and the backend's message.
 */
public class ApiResult<T> {

    public int code;
    public String message;

    /** The backend's message, or fallback when it sent none. */
    public String getMessage(String fallback) {
        return TextUtils.isEmpty(message) ? fallback : message;
    }
}
