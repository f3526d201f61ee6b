package com.meituan.itc.android.mtnn;

/** The inference engine's answer to a session run: 0 is success, any other code a failure. */
public enum ErrorCode {
    NO_ERROR(0),
    UNKNOWN_ERROR(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static ErrorCode fromCode(int code) {
        return code == NO_ERROR.code ? NO_ERROR : UNKNOWN_ERROR;
    }
}
