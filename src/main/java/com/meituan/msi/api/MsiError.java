package com.meituan.msi.api;

/** The error of an API's failure by its code: a caller's (client) error, or an internal (system) one. */
public final class MsiError {

    private MsiError() {
    }

    public static IError of(int code) {
        return ApiError.clientError(code);
    }

    public static IError ofInternal(int code) {
        return ApiError.systemError(code);
    }
}
