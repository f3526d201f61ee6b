package com.meituan.retail.c.android.init;

/** Makes sure the app's deferred set-up ran before an RN page starts; see utils.AppInitializer. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void ensureInit(android.content.Context context) {
        com.meituan.retail.c.android.utils.AppInitializer.init(context);
    }
}
