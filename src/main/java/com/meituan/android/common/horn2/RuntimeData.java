package com.meituan.android.common.horn2;

import android.content.Context;

/** Horn's runtime data: the context its batch fetches run with, Horn's application context. */
public final class RuntimeData {
    private static final RuntimeData INSTANCE = new RuntimeData();

    public static volatile Context fetchContext = HornEntry.appContext;

    /** Takes Horn's context when the class loaded before Horn had one. */
    public static RuntimeData getInstance() {
        if (fetchContext == null) {
            fetchContext = HornEntry.appContext;
        }
        return INSTANCE;
    }
}
