package com.meituan.android.recce.exception;

/** A view operation got an argument from the bundle that it can't use. */
public class JSApplicationIllegalArgumentException extends JSApplicationCausedNativeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
