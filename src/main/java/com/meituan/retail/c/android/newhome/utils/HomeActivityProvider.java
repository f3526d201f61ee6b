package com.meituan.retail.c.android.newhome.utils;

import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;

/** The home (main) activity, for the older launcher and splash screens. */
public final class HomeActivityProvider {

    private HomeActivityProvider() {
    }

    public static Class<?> getHomeActivityClass() {
        return MainActivityLauncher.getActivityClass();
    }
}
