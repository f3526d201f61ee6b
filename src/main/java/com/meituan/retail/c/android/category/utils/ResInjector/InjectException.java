/*
 * Unchecked exception whose four constructors pass any mix of message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.meituan.retail.c.android.category.utils.ResInjector;

import com.meituan.robust.ChangeQuickRedirect;

public class InjectException extends RuntimeException {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = 6764570896457507348L;

    public InjectException() {
    }

    public InjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public InjectException(String message) {
        super(message);
    }

    public InjectException(Throwable cause) {
        super(cause);
    }
}
