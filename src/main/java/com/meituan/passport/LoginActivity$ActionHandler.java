package com.meituan.passport;

import android.app.Activity;

/**
 * The login screen as the close and back buttons of its title bar hold it (the hybrid title bar's
 * click listeners take it under this name).
 */
public final class LoginActivity$ActionHandler {

    public final Activity activity;

    public LoginActivity$ActionHandler(Activity activity) {
        this.activity = activity;
    }

    /** The close button leaves the login screen. */
    public static void onCloseClick(LoginActivity$ActionHandler handler) {
        handler.activity.finish();
    }

    /** The back button goes back as the system back key does. */
    public static void onBackClick(LoginActivity$ActionHandler handler) {
        handler.activity.onBackPressed();
    }
}
