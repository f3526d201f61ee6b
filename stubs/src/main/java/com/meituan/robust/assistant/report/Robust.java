// Stand-in: the hot-fix patch service's client (outside code, its patch server can't be had). init keeps the
// app's parameters and asks for no patch, so every method runs its own body (see com.meituan.robust.PatchProxy).
package com.meituan.robust.assistant.report;

import android.content.Context;
import android.util.Log;

public final class Robust {
    private static volatile RobustParamsProvider provider;

    private Robust() {
    }

    public static void init(Context context, RobustParamsProvider paramsProvider) {
        if (context == null || paramsProvider == null) {
            return;
        }
        provider = paramsProvider;
        Log.i("Robust", "no patch server here; version " + paramsProvider.getVersionName(context)
                + ", channel " + paramsProvider.getChannel(context) + ": no patch loaded");
    }
}
