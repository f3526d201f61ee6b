package com.meituan.android.common.aidata.jsengine.instance;

/** The JS instances' state: the engine is ready once an instance is running. */
public final class JsInstanceManager {
    private static final JsInstanceManager INSTANCE = new JsInstanceManager();

    public static JsInstanceManager getInstance() {
        return INSTANCE;
    }

    public JsEngineStatus getEngineStatus() {
        return new JsEngineStatus(!JsEngineManager.getInstance().instances.isEmpty());
    }
}
