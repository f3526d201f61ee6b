package com.meituan.android.paybase.password.verifypassword;

/**
 * The password page a confirmed password came from: it may take the verify request's error
 * itself, and clears its input for another try.
 */
public interface PasswordVerifier {
    /** True when the page showed the error itself. */
    boolean handleException(Exception e);

    void clearPasswordInput();

    /** The error dialog's button: the page waits for the password again. */
    static void handleButtonClick(PasswordVerifier verifier) {
        if (verifier != null) {
            verifier.clearPasswordInput();
        }
    }
}
