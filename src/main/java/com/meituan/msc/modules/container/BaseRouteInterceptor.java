package com.meituan.msc.modules.container;

import android.content.Context;

/** A route handler of the chain that rewrites or takes over mini-program intents by their uri. */
public abstract class BaseRouteInterceptor extends IntentInstrumentation {

    public BaseRouteInterceptor(Context context) {
        super(context);
    }
}
