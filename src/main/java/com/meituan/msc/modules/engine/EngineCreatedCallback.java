/*
 * Engine-creation observer that first posts an engineCreated event on the runtime's event bus,
 * then completes the module's engineFuture with the new engine, releasing anything waiting on it.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.service.EngineCreationObserver;
import com.meituan.msc.modules.service.IServiceEngine;

public final class EngineCreatedCallback implements EngineCreationObserver {
    private final ServiceEngineModule runtime;

    public EngineCreatedCallback(ServiceEngineModule runtime) {
        this.runtime = runtime;
    }

    @Override
    public void onEngineCreated(IServiceEngine engine) {
        this.runtime.getRuntime().getEventBus().post("engineCreated", null, null);
        this.runtime.engineFuture.complete(engine);
    }
}
