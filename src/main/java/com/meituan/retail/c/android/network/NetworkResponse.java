package com.meituan.retail.c.android.network;

/**
 * A failed or refused call of the retail API as the screens receive it: the backend's code,
 * its message and its error body.
 */
public class NetworkResponse<E> extends ApiResult<E> {

    private final E error;

    public NetworkResponse(int code, String message, E error) {
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public E getError() {
        return error;
    }
}
