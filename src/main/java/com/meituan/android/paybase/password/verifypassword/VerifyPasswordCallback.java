package com.meituan.android.paybase.password.verifypassword;

/**
 * The host of a password page: it is handed the confirmed password and the page, which may take
 * the verify request's error itself.
 */
public interface VerifyPasswordCallback {
    void onPasswordConfirmed(String password, PasswordVerifier verifier);
}
