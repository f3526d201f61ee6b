/*
 * Engine callback whose onDone does nothing beyond Objects.requireNonNull on the held module,
 * throwing NullPointerException if it is null.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.service.EngineCallback;

import java.util.Objects;

public final class ModuleReadyCallback implements EngineCallback {
    private final BaseJSEngineServiceModule module;

    public ModuleReadyCallback(BaseJSEngineServiceModule module) {
        this.module = module;
    }

    @Override
    public void onDone() {
        Objects.requireNonNull(this.module);
    }
}
