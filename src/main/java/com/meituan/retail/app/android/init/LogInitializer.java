package com.meituan.retail.app.android.init;

import com.meituan.retail.elephant.init.AppEventListener;

/**
 * Login events change how much is logged: the log levels follow the login state, so they are
 * applied again on each login and logout.
 */
public final class LogInitializer implements AppEventListener {

    @Override
    public void onLoginSuccess(String token) {
        com.meituan.retail.c.android.base.log.LogInitializer.init();
    }

    @Override
    public void onLogout() {
        com.meituan.retail.c.android.base.log.LogInitializer.init();
    }
}
