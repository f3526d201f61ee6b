package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * The recognition service's envelope: code 0 is success, message explains a failure, result is
 * the recognized content.
 */
public class BaseResult<T> {
    public int code;
    public String message;
    public T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
