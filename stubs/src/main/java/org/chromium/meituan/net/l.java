package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** A network-level failure with the stack's internal error code (Cronet's NetworkException). */
public class l extends e_2 {
    private final int internalErrorCode;

    public l(String message, Throwable cause, int internalErrorCode) {
        super(message, cause);
        this.internalErrorCode = internalErrorCode;
    }

    /** The internal error code. */
    public int a() {
        return internalErrorCode;
    }
}
