package com.meituan.msc.modules.service;

/**
 * Base of the service engines: makes the engine's instance when started and tells the observer.
 * The JS engine is not rebuilt: the instance runs no script (see ServiceInstance).
 */
public class EngineServiceBase extends EngineBase implements IServiceEngine {

    private volatile ServiceInstance serviceInstance;

    @Override
    public void start(EngineCreationObserver observer) {
        ServiceInstance instance = new ServiceInstance(getClass().getSimpleName());
        instance.setReady(true);
        serviceInstance = instance;
        jsExecutor = instance;
        if (observer != null) {
            observer.onEngineCreated(this);
        }
    }

    @Override
    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }
}
