package com.meituan.msc.modules.container;

import android.content.Context;
import android.content.Intent;

/**
 * The host's entry into mini-program routing: every started intent goes to dispatchIntent, which
 * the host fills with its route chain.
 */
public abstract class ContainerIntentInstrumentation extends IntentInstrumentation {

    public ContainerIntentInstrumentation(Context context) {
        super(context);
    }

    /** Routes intent; true when it was taken over and must not start as it is. */
    public abstract boolean dispatchIntent(Context context, Intent intent, boolean forStartActivityResult);

    @Override
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        return dispatchIntent(context, intent, isLaunch);
    }
}
