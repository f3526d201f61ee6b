package com.meituan.android.yoda.retrofit;

/**
 * Why a verification failed: a code and, where there is one, a message.
 */
public class Error {

    public int code;
    public String message;
    /** The request the error answers, when a new verification should start from it. */
    public String requestCode;

    public Error() {
        this(0, null);
    }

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
