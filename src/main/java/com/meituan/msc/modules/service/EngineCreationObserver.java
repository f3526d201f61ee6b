package com.meituan.msc.modules.service;

/** Told when a service engine has been created and can run scripts. */
public interface EngineCreationObserver {
    void onEngineCreated(IServiceEngine engine);
}
