package com.meituan.retail.app.android.init;

import android.content.Context;
import android.content.Intent;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * Names the activity that opens the main screen: the launcher entry that is enabled now (the
 * app-icon switch enables one alias of ActivityLauncher at a time), else ActivityLauncher itself.
 */
public final class AppIconProvider {
    static final String DEFAULT_MAIN_ACTIVITY = "com.meituan.retail.android.newhome.newmain.ActivityLauncher";

    public String getMainActivityName() {
        Context context = AppInitManager.getAppContext();
        if (context != null) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                return launch.getComponent().getClassName();
            }
        }
        return DEFAULT_MAIN_ACTIVITY;
    }
}
