package com.meituan.android.mss.utils;

import java.io.IOException;
import java.io.InterruptedIOException;

/** Error codes of client-side upload failures. */
public final class ConstantCode {
    /** The call was cancelled (an abort): not reported as a failure. */
    public static final int CANCELED = -5001;
    public static final int TIMEOUT = -5002;
    public static final int NETWORK = -5003;
    public static final int UNKNOWN = -5012;

    private ConstantCode() {
    }

    public static int getErrorCode(Throwable cause) {
        if (cause instanceof IOException && "Canceled".equalsIgnoreCase(cause.getMessage())) {
            return CANCELED;
        }
        if (cause instanceof InterruptedIOException) {
            return TIMEOUT;
        }
        return cause instanceof IOException ? NETWORK : UNKNOWN;
    }
}
