package com.meituan.msc.modules.container.fusion;

import android.content.Intent;

/** Marks the intents the fusion-page handler has already redirected, so no handler redirects them twice. */
public final class FusionIntentUtils {

    public static final String EXTRA_REDIRECTED = "mscFusionRedirected";

    private FusionIntentUtils() {
    }

    public static boolean isRedirectedIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_REDIRECTED, false);
    }

    public static void markRedirected(Intent intent) {
        intent.putExtra(EXTRA_REDIRECTED, true);
    }
}
