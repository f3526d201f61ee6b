package com.meituan.android.yoda.retrofit;

/**
 * Why a verification failed: a code and, where there is one, a message.
 */
public class Error {

    public final int code;
    public final String message;

    public Error(int code) {
        this(code, null);
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + '}';
    }
}
