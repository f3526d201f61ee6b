package com.meituan.android.common.aidata.ai.bundle.cache;

/** A cached bundle that could not be loaded, with the lookup's error code. */
public class CacheException extends Exception {
    private final int errorCode;

    public CacheException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CacheException(Exception cause) {
        super(cause);
        this.errorCode = -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorCode + ": " + getMessage();
    }
}
