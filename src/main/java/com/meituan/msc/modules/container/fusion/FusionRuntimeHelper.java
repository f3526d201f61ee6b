package com.meituan.msc.modules.container.fusion;

import android.content.Intent;

import com.meituan.msc.modules.reporter.MSCLogger;

/** Keeps the fused-page state in step with the runtimes of the apps that are fused into the host. */
public final class FusionRuntimeHelper {

    private FusionRuntimeHelper() {
    }

    /**
     * The app's runtime was destroyed (closed or retried after a load error): the intent that
     * opens the app again may be redirected into the host's page stack once more.
     */
    public static void onRuntimeDestroyed(String appId, Intent intent) {
        MSCLogger.info("FusionRuntimeHelper", "onRuntimeDestroyed", appId);
        if (intent != null) {
            intent.removeExtra(FusionIntentUtils.EXTRA_REDIRECTED);
        }
    }
}
