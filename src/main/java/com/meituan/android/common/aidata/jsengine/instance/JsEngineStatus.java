package com.meituan.android.common.aidata.jsengine.instance;

/** Whether the JS engine can run scripts. */
public class JsEngineStatus {
    private final boolean ready;

    public JsEngineStatus(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
