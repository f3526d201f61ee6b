package com.meituan.retail.client.android.utils;

import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;

/** The app's main activity, for the older actions and screens that open it. */
public final class MainActivityProvider {

    private MainActivityProvider() {
    }

    public static Class<?> getMainActivityClass() {
        return MainActivityLauncher.getActivityClass();
    }
}
