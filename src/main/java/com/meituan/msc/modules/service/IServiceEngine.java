package com.meituan.msc.modules.service;

/** The JS engine that runs an app's service (logic) scripts. */
public interface IServiceEngine {

    /** Starts the engine; observer is told once it is ready. */
    void start(EngineCreationObserver observer);

    ServiceInstance getServiceInstance();
}
