package com.meituan.retail.c.android.network;

/**
 * A retail API request that failed: the answer's code (-1 when no answer came) and a message.
 */
public class NetworkError extends NetworkResponse<Object> {

    public NetworkError(int code, String message) {
        super(code, message, null);
    }
}
