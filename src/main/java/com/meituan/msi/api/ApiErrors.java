package com.meituan.msi.api;

/**
 * The older error factories of MSI's host APIs: a user error is a client error, an internal one a
 * system error.
 */
public final class ApiErrors {
    private ApiErrors() {
    }

    public static ApiError userError(int code) {
        return ApiError.clientError(code);
    }

    public static ApiError internalError(int code) {
        return ApiError.systemError(code);
    }

    public static ApiError systemError(int code) {
        return ApiError.systemError(code);
    }
}
