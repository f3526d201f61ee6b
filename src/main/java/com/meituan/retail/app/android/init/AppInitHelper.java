package com.meituan.retail.app.android.init;

import android.app.Activity;
import android.app.Application;

import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.core.android.app.RetailApplication;

/**
 * Lets a screen finish the app's set-up before it is created: once the privacy agreement is
 * given, the application's deferred init is started (it runs only once, so later calls do
 * nothing). Before the agreement nothing is started.
 */
public final class AppInitHelper {

    private AppInitHelper() {
    }

    public static void initFromActivity(Activity activity) {
        Application application = activity == null ? null : activity.getApplication();
        if (application instanceof RetailApplication && PrivacyDlgHelper.checkAgreedState(application)) {
            ((RetailApplication) application).startDeferredInit();
        }
    }
}
