// Stand-in for the Alita JS engine (the maker's script runtime, not rebuilt): it loads and runs no
// script; every load and run fails at once.
package com.sankuai.waimai.alita.core.engine;

import com.sankuai.waimai.alita.bundle.model.AlitaBundle;

import java.util.List;

public final class AlitaEngine {
    private static final AlitaEngine INSTANCE = new AlitaEngine();

    public static AlitaEngine getInstance() {
        return INSTANCE;
    }

    public void loadScript(AlitaBundle bundle, JsEngineCallback callback) {
        if (callback != null) {
            callback.onFailed(new Exception("The JS engine is not available"));
        }
    }

    public void runTask(String taskKey, List<Object> args, JsEngineCallback callback) {
        if (callback != null) {
            callback.onFailed(new Exception("The JS engine is not available"));
        }
    }
}
