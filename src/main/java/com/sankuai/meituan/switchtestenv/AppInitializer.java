package com.sankuai.meituan.switchtestenv;

import android.content.Context;

/** Starts loading the environment list when the switch screen opens and none is loaded. */
final class AppInitializer {
    private AppInitializer() {
    }

    static void init(Context context) {
        if (EnvManager.groups.isEmpty()) {
            EnvManager.refresh(null);
        }
    }
}
