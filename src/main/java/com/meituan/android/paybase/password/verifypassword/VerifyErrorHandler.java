/*
 * Lets the screen handle a verification failure; true means the error was consumed.
 */
package com.meituan.android.paybase.password.verifypassword;

public interface VerifyErrorHandler {
    boolean handleError(Exception exc);
}
