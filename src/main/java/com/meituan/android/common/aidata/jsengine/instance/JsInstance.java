package com.meituan.android.common.aidata.jsengine.instance;

/** A JS instance a model bundle runs its scripts in, by its id in JsEngineManager. */
public class JsInstance {
    public final String instanceId;

    public JsInstance(String instanceId) {
        this.instanceId = instanceId;
    }
}
