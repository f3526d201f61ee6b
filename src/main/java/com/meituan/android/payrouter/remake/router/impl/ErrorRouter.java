/*
 * Fallback router built on the application context from PayRouter, with no RouterData and a trace
 * id that is a fixed string shared by every instance.
 */
package com.meituan.android.payrouter.remake.router.impl;

import android.content.Context;

import com.meituan.android.payrouter.remake.PayRouter;
import com.meituan.android.payrouter.remake.router.Router;

public final class ErrorRouter extends Router {
    public ErrorRouter(Context context) {
        super(context, null);
    }

    @Override
    public final String getTraceId() {
        return "*router*error*";
    }

    public static ErrorRouter createErrorRouter() {
        return new ErrorRouter(PayRouter.getApplication());
    }
}
