/*
 * Runtime exception for app loading that carries an integer error code. The code is either passed
 * in or, with the cause-only constructor, copied from an MSCLoadExeption cause. getLoadPhaseData
 * gives that cause's phase data and returns null for any other cause.
 */
package com.meituan.msc.modules.apploader.events;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;

public class AppLoadException extends RuntimeException {
    /**
     * Stays 0 when the exception is built from a cause that is not an MSCLoadExeption.
     */
    public int errorCode;

    public AppLoadException(int errorCode, Exception cause) {
        // A null cause yields an empty message rather than a null one.
        super(cause == null ? "" : cause.toString(), cause);
        this.errorCode = errorCode;
    }

    public AppLoadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AppLoadException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public AppLoadException(Throwable cause) {
        super(cause);
        if (cause instanceof MSCLoadExeption) {
            this.errorCode = ((MSCLoadExeption) cause).getErrorCode();
        }
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final DDLoadPhaseData getLoadPhaseData() {
        if (getCause() instanceof MSCLoadExeption) {
            return ((MSCLoadExeption) getCause()).getLoadPhaseData();
        }
        return null;
    }
}
