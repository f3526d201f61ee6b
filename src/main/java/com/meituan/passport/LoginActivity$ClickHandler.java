package com.meituan.passport;

import android.app.Activity;

/**
 * The login screen as a click target of its views (the shared click listeners take it under this
 * name).
 */
public final class LoginActivity$ClickHandler {

    public final Activity activity;

    public LoginActivity$ClickHandler(Activity activity) {
        this.activity = activity;
    }

    /** A click that leaves the login screen. */
    public static void handleClick(LoginActivity$ClickHandler handler) {
        handler.activity.finish();
    }
}
