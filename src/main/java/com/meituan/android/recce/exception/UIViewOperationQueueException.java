package com.meituan.android.recce.exception;

/** A view operation of the UI queue failed; it carries the cause. */
public class UIViewOperationQueueException extends RuntimeException {
    public UIViewOperationQueueException(Throwable cause) {
        super(cause);
    }
}
