/*
 * A runtime exception that carries a short error code, widened to int, and the message
 * "errCode:<code> errMsg: <message>"; the cause-only constructor uses code -1 and prints a null
 * message as "null".
 */
package com.meituan.android.cipstorage;

public final class CIPRuntimeException extends RuntimeException {
    public final int errCode;

    public CIPRuntimeException(Throwable cause) {
        this((short) -1, (String) null, cause);
    }

    public CIPRuntimeException(short s) {
        this(s, (String) null, (Throwable) null);
    }

    public CIPRuntimeException(short s, String message) {
        this(s, message, (Throwable) null);
    }

    public CIPRuntimeException(short s, String message, Throwable cause) {
        super("errCode:" + ((int) s) + " errMsg: " + message, cause);
        this.errCode = s;
    }
}
