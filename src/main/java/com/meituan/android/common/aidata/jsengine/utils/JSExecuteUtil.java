package com.meituan.android.common.aidata.jsengine.utils;

import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

import org.json.JSONArray;

/** Runs a loaded bundle's script with the given arguments. */
public final class JSExecuteUtil {

    /**
     * type tells the kind of run (5: a business's bundle, 6: with the caller's own listener). A
     * bundle that is not loaded fails; a loaded one fails too, like AIData.executeJSBundle, as
     * there is no JS engine to run it.
     */
    public static void execute(int type, String bizName, BundleModel model, JSONArray args, JSExecuteListener listener) {
        if (listener == null) {
            return;
        }
        if (model == null || model.isInvalid()) {
            listener.onError(new BlueException("bundle is not loaded: " + bizName, "bundle_not_loaded"), 0);
            return;
        }
        listener.onError(new BlueException("The JS engine is not available: " + bizName, "js_engine_unavailable"), 0);
    }
}
