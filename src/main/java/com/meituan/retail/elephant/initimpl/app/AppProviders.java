package com.meituan.retail.elephant.initimpl.app;

import com.meituan.retail.c.android.account.IAccountManager;

/** The app's services under the name the developer tools ask for them. */
public final class AppProviders {

    private AppProviders() {
    }

    public static IAccountManager getUserCenter() {
        return AppInitManager.getUserCenter();
    }
}
