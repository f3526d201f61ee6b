package com.meituan.retail.devtools.android.utils;

import com.meituan.retail.app.android.init.AppConfig;

/** The kind of build the app is: a debug build runs against the test environment. */
public enum BuildEnv {
    RELEASE,
    BETA,
    TEST;

    public static final BuildEnv CURRENT = AppConfig.isDebugBuild() ? TEST : RELEASE;

    public boolean isTest() {
        return this == TEST;
    }

    public boolean isBeta() {
        return this == BETA;
    }
}
