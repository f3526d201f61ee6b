package com.meituan.android.singleton;

import android.content.Context;

/** The application context, as ApplicationContextHolder holds it. */
public final class ContextSingleton {

    private ContextSingleton() {
    }

    public static Context getInstance() {
        return ApplicationContextHolder.getContext();
    }
}
