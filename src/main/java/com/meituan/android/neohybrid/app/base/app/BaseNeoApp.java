/*
 * Owns one service container, one bridge manager and one plugin manager per instance and exposes
 * them through NeoAppBuilder. The fields are final and created with the object, so each getter
 * always returns the same non-null instance.
 */
package com.meituan.android.neohybrid.app.base.app;

import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.app.base.service.ServiceContainer;
import com.meituan.android.neohybrid.protocol.app.NeoAppBuilder;
import com.meituan.android.neohybrid.protocol.bridge.BridgeMarker;
import com.meituan.android.neohybrid.protocol.plugin.PluginTag;

/**
 * 基础抽象配置类，持有各种能力的管理器实例，外部通过子类获取相应的能力
 */
public abstract class BaseNeoApp implements NeoAppBuilder {
    public final ServiceContainer serviceManager = new ServiceContainer();
    public final BridgeManagerImpl bridgeManager = new BridgeManagerImpl();
    public final PluginManagerImpl pluginManager = new PluginManagerImpl();

    @Override
    public final PluginTag getPluginManager() {
        return pluginManager;
    }

    @Override
    public final BridgeMarker getBridgeManager() {
        return bridgeManager;
    }

    @Override
    public final ServiceContainer getServiceManager() {
        return serviceManager;
    }
}
