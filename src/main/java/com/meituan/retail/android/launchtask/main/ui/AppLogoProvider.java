/*
 * Supplies the privacy library's init configuration with the app's logo resource, read from the
 * package manager for the application's own package. PrivacyInitTask passes an instance to the
 * permission guard at startup.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.privacy.interfaces.InitConfig;

public class AppLogoProvider extends InitConfig {

    public final Application application;

    public AppLogoProvider(Application application) {
        this.application = application;
    }


    @Override
    public int getLogoResId() {
        try {
            // Flags 0 asks for no extra package details, because only applicationInfo is read. If
            // the lookup fails, the stack trace is printed and 0 is returned instead of a logo
            // resource.
            PackageInfo packInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return packInfo.applicationInfo.logo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
