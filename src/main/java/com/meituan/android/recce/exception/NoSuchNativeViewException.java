/*
 * Message-only view exception, so getView always returns null.
 */
package com.meituan.android.recce.exception;

public class NoSuchNativeViewException extends IllegalViewOperationException {
    public NoSuchNativeViewException(String message) {
        super(message);
    }
}
