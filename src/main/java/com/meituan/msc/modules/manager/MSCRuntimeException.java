package com.meituan.msc.modules.manager;

/** A failure inside the mini-program runtime that the caller cannot recover from. */
public class MSCRuntimeException extends RuntimeException {

    public MSCRuntimeException(String message) {
        super(message);
    }

    public MSCRuntimeException(Throwable cause) {
        super(cause);
    }

    public MSCRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
