/*
 * Pairs a message with the IError category and code. One constructor sets the separate errorCode,
 * another sets category and code, and every field a constructor leaves out stays 0.
 */
package com.meituan.msi.bean;

import com.meituan.msi.api.IError;

/**
 * Failure of an API call, carrying its error category and code (see ApiError).
 */
public class ApiException extends Exception implements IError {
    public int errorCode;
    public int category;
    public int code;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApiException(String message, int category, int code) {
        super(message);
        this.category = category;
        this.code = code;
    }

    /**
     * errorCode is separate from code; getCode never returns it.
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public int getCode() {
        return code;
    }
}
