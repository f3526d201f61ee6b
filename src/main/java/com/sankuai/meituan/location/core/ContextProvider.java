/*
 * Holds no state of its own: both methods forward to the locate SDK's ContextProvider, so the core
 * always reads whatever context that class holds.
 */
package com.sankuai.meituan.location.core;

import android.content.Context;

/**
 * The location core shares the locate SDK's application context.
 */
public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context getContext() {
        return com.meituan.android.common.locate.provider.ContextProvider.getContext();
    }

    public static void setContext(Context context) {
        com.meituan.android.common.locate.provider.ContextProvider.setContext(context);
    }
}
