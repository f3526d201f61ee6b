/*
 * Base class for intent instrumentations whose subclasses decide through shouldHandle. The
 * inherited intercept is final and always throws, so intents must not be routed through it.
 */
package com.meituan.msc.modules.container;

import android.content.Context;
import android.content.Intent;

public abstract class IntentInstrumentationBase extends IntentInstrumentation {
    public IntentInstrumentationBase(Context context) {
        super(context);

    }

    @Override
    public final boolean intercept(Context context, Intent intent, boolean finish) {
        throw new IllegalArgumentException("Please set mscUri when create MSCIntentInstrumentation");
    }

    public abstract boolean shouldHandle(Context context, Intent intent, boolean finish);
}
