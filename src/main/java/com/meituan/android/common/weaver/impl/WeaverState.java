package com.meituan.android.common.weaver.impl;

import android.content.Context;
import android.text.TextUtils;

/**
 * The weaver's state in this process: the remote config text last applied to RemoteConfig (null
 * until the first one arrives from Horn) and the application context it came with.
 */
public final class WeaverState {
    public static volatile String config;
    public static volatile Context context;

    private WeaverState() {
    }

    /** An empty text changes nothing. */
    public static void updateConfig(String raw, Context context) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        WeaverState.context = context;
        RemoteConfig.instance.applyConfig(raw);
        WeaverState.config = raw;
    }
}
