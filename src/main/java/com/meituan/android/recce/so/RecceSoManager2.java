package com.meituan.android.recce.so;

import android.content.Context;

/** RecceSoManager as the plugin asks for it: one instance, loading with a context. */
public final class RecceSoManager2 {
    private static final RecceSoManager2 INSTANCE = new RecceSoManager2();

    private RecceSoManager2() {
    }

    public static RecceSoManager2 getInstance() {
        return INSTANCE;
    }

    public void load(Context context, final SoLoadCallback callback) {
        RecceSoManager.loadSo(callback == null ? null : callback::onResult);
    }
}
