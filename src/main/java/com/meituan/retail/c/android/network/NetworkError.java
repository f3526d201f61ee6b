package com.meituan.retail.c.android.network;

/**
 * A retail API request that failed: the answer's code (-1 when no answer came) and a message.
 */
public class NetworkError {
    public final int code;
    public final String message;

    public NetworkError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
