package com.meituan.retail.c.android.network;

/**
 * A retail API request that failed: the answer's code (-1 when no answer came), a message and the error body.
 */
public class NetworkError<E> extends NetworkResponse<E> {

    public NetworkError(int code, String message) {
        super(code, message, null);
    }

    public NetworkError(int code, String message, E error) {
        super(code, message, error);
    }
}
