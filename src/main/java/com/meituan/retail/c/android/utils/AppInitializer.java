package com.meituan.retail.c.android.utils;

import android.content.Context;

import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.core.android.app.RetailApplication;

/**
 * Lets a view that a React-Native page creates finish the app's set-up first: once the privacy
 * agreement is given, the application's deferred init is started (it runs once). Before the
 * agreement nothing is started.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        Context application = context == null ? null : context.getApplicationContext();
        if (application instanceof RetailApplication && PrivacyDlgHelper.checkAgreedState(application)) {
            ((RetailApplication) application).startDeferredInit();
        }
    }
}
