/*
 * Checked exception that only carries a message; callers must catch or declare it.
 */
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
