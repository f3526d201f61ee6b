package com.meituan.android.neohybrid.protocol.app;

import com.meituan.android.neohybrid.app.base.service.ServiceContainer;
import com.meituan.android.neohybrid.protocol.bridge.BridgeMarker;
import com.meituan.android.neohybrid.protocol.plugin.PluginTag;

/** What the host app hands NeoFramework.init: its info, network settings and managers. */
public interface NeoAppBuilder {

    AppInfo getAppInfo();

    AppConfig getAppConfig();

    ServiceContainer getServiceManager();

    BridgeMarker getBridgeManager();

    PluginTag getPluginManager();
}
