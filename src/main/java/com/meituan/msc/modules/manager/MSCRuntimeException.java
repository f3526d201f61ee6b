package com.meituan.msc.modules.manager;

/** A failure inside the mini-program runtime that the caller cannot recover from. */
public class MSCRuntimeException extends RuntimeException {

    /** The error code reported with the failure; 0 when none was set. */
    private int errorCode;

    public MSCRuntimeException(String message) {
        super(message);
    }

    public MSCRuntimeException(Throwable cause) {
        super(cause);
    }

    public MSCRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
