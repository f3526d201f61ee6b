/*
 * Checked exception carrying a message and an integer error code; the one-argument constructor
 * leaves the code at 0.
 */
package com.meituan.msc.modules.api;

/**
 * 异常, 包含错误码
 */
public class ApiException extends Exception {
    private int errorCode;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
