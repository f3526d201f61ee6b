package com.sankuai.meituan.tte;

/**
 * Stand-in (stubs/): failure of a TTE cipher call, with its error code.
 */
public class CipherException extends Exception {
    private final int errorCode;

    public CipherException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
