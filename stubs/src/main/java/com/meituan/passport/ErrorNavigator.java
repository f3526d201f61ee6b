// Plain stand-in for the sign-in service's error pages (account unlock, unfreeze, logout notices): the sign-in service is not rebuilt.
package com.meituan.passport;

import android.app.Activity;
import android.util.Log;

/**
 * Opens the sign-in service's web page for an account error code (e.g. a frozen account to
 * unlock). Those pages belong to the sign-in server, which can't be had: navigate opens nothing,
 * writes the request to the log and leaves the listener untold, so the login ends with the error.
 */
public final class ErrorNavigator {

    private static final String TAG = "ErrorNavigator";

    private static final ErrorNavigator INSTANCE = new ErrorNavigator();

    /** Told when the user came back from the error page having resolved it. */
    public interface NavigationListener {
        void onNavigated();
    }

    public static ErrorNavigator getInstance() {
        return INSTANCE;
    }

    public void navigate(Activity activity, int code, String message, String username, String ticket,
            NavigationListener listener, int flags) {
        Log.i(TAG, "no error page for code " + code + " (" + message + ")");
    }

    /** An account error (codes 401-405) of a signed-in user's request: no page to open, logged. */
    public void handleAccountError(Activity activity, int code, String message, com.meituan.passport.pojo.LogoutInfo logoutInfo) {
        Log.i(TAG, "no account error page for code " + code + " (" + message + ")");
    }
}
