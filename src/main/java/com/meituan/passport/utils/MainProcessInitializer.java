package com.meituan.passport.utils;

import android.content.Context;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.exception.monitor.ExceptionMonitor;

/**
 * Passport's set-up in the main process, run when the app first comes to the foreground: installs
 * the exception monitor and marks passport initialised.
 */
public final class MainProcessInitializer {

    private static final MainProcessInitializer INSTANCE = new MainProcessInitializer();

    public static MainProcessInitializer getInstance() {
        return INSTANCE;
    }

    /** Runs again on every foreground; each step keeps itself to once per process. */
    public void init() {
        Context context = PageRenderUtils.getAppContext();
        if (context == null) {
            return;
        }
        ExceptionMonitor.init(context);
        PassportInitHelper.setInitialized();
    }
}
