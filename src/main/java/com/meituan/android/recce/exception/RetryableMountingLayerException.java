package com.meituan.android.recce.exception;

/** A view command that failed now but may be tried again on a later frame. */
public class RetryableMountingLayerException extends RuntimeException {
    public RetryableMountingLayerException(String message) {
        super(message);
    }
}
