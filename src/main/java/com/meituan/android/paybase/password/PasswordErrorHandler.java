package com.meituan.android.paybase.password;

import android.app.Activity;

/**
 * Shows a password request's error that the password page did not take itself, as the pay pages
 * show their errors (PayErrorHandler).
 */
public final class PasswordErrorHandler {

    private PasswordErrorHandler() {
    }

    public static void handle(Activity activity, Exception e) {
        PayErrorHandler.showError(activity, e);
    }
}
