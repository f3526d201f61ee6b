package com.meituan.android.common.statistics.innerdatabuilder;

import java.util.UUID;

/** The id of this launch of the app, shared by every event and report of the process. */
public final class GlobalSeqCounterBuilder {
    private static final String APP_LAUNCH_ID = UUID.randomUUID().toString();

    private GlobalSeqCounterBuilder() {
    }

    public static String getAppLauncherId() {
        return APP_LAUNCH_ID;
    }
}
