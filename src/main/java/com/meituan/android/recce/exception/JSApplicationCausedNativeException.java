/*
 * Unchecked base for native failures; both constructors pass straight to RuntimeException, and the
 * two-argument one accepts a null message and cause.
 */
package com.meituan.android.recce.exception;

import android.support.annotation.Nullable;

public class JSApplicationCausedNativeException extends RuntimeException {
    public JSApplicationCausedNativeException(String detailMessage) {
        super(detailMessage);
    }

    public JSApplicationCausedNativeException(@Nullable String detailMessage, @Nullable Throwable cause) {
        super(detailMessage, cause);
    }
}
