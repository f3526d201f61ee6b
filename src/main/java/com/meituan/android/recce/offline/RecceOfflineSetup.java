package com.meituan.android.recce.offline;

import android.content.Context;

/** Starts the offline layer's Horn configs: the package hashes and the per-business offline settings. */
public class RecceOfflineSetup {
    public static void setup(Context context) {
        RecceHashHornManager.init(context);
        RecceOfflineManager.prefetchResource(context);
    }
}
