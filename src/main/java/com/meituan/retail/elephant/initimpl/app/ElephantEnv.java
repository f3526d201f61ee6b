package com.meituan.retail.elephant.initimpl.app;

import com.meituan.retail.c.android.app.config.RemoteConfig;

/** The app's run environment as the MRN pages see it. */
public final class ElephantEnv {
    /** The remote switch that gives MRN pages a retry view when they fail to load. */
    public static final String KEY_MRN_RETRY = "com.meituan.retail.mrn_retry_enable";
    private static final ElephantEnv INSTANCE = new ElephantEnv();

    public static ElephantEnv getInstance() {
        return INSTANCE;
    }

    public static boolean isMrnRetryEnabled() {
        return Boolean.parseBoolean(RemoteConfig.getInstance().getString(KEY_MRN_RETRY));
    }

    public boolean isDebug() {
        return AppInitManager.getInstance().isDebug();
    }
}
