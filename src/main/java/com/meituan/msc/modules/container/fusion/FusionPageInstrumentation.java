package com.meituan.msc.modules.container.fusion;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.container.IntentInstrumentation;

/**
 * Route handler of fused pages: a mini-program intent that asks to open inside the host's own
 * page stack ("fusionHome") is marked as redirected once, and then starts as it is.
 */
public final class FusionPageInstrumentation extends IntentInstrumentation {

    public FusionPageInstrumentation(Context context) {
        super(context);
    }

    @Override
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        if (intent.getBooleanExtra("fusionHome", false) && !FusionIntentUtils.isRedirectedIntent(intent)) {
            FusionIntentUtils.markRedirected(intent);
        }
        return false;
    }
}
