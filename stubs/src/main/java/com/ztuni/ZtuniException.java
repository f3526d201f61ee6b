package com.ztuni;

/**
 * Part of the unicom carrier SDK stand-in: a failed request, with its result code.
 */
public class ZtuniException extends Exception {
    private final int code;

    public ZtuniException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The result code. */
    public int a() {
        return code;
    }
}
