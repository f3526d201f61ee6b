package com.meituan.retail.c.android.network;

import android.text.TextUtils;

/**
 * A request that failed, as the older retail pages receive it: the error code (-2 and -3 for a
 * network that can't be reached), the server's message for the user, and the answer's body.
 */
public class ApiError<T> {
    public int errorCode;
    public String message;
    public T data;

    public ApiError() {
    }

    public ApiError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** A failure with no code and no message of its own. */
    public static <T> ApiError<T> defaultError() {
        return new ApiError<>(-1, null);
    }

    public String getErrorMessage() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    /** The server's message, or defaultMessage when there is none. */
    public String getMessageOrDefault(String defaultMessage) {
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }
}
