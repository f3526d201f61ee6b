/*
 * Receives a submitted password and the handler for verification failures.
 */
package com.meituan.android.paybase.password.verifypassword;

public interface OnPasswordInsertListener {
    void onPasswordInsert(String password, VerifyErrorHandler errorHandler);
}
