/*
 * A checked exception for a cancelled login, carrying only a message.
 */
package com.meituan.passport.exception;

public class LoginCancelException extends Exception {

    public LoginCancelException(String message) {
        super(message);
    }
}
