package com.meituan.android.neohybrid.framework.context;

import android.content.Context;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.neohybrid.app.base.service.ServiceContainer;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.protocol.app.AppConfig;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.app.NeoAppBuilder;
import com.meituan.android.neohybrid.protocol.bridge.BridgeMarker;
import com.meituan.android.neohybrid.protocol.plugin.PluginTag;

/**
 * App-wide context built from a NeoAppBuilder. The context, appInfo, appConfig and fingerprint are
 * fixed at construction.
 */
public final class NeoAppContext implements FrameworkContext {
    public final Context context;
    public final AppInfo appInfo;
    public final AppConfig appConfig;

    public BridgeMarker bridgeManager;
    public PluginTag pluginManager;
    public ServiceContainer serviceManager;
    public final ParamStore fingerprint;
    public final com.meituan.android.neohybrid.base.param.ParamStore dataStore =
            new com.meituan.android.neohybrid.base.param.ParamStore();

    public NeoAppContext(Context context, NeoAppBuilder builder) {
        this.context = context;
        this.appInfo = builder.getAppInfo();
        this.appConfig = builder.getAppConfig();
        this.serviceManager = builder.getServiceManager();
        this.bridgeManager = builder.getBridgeManager();
        this.pluginManager = builder.getPluginManager();
        // A new ParamStore is made per instance, and getFingerprint always returns this same one.
        this.fingerprint = new ParamStore(1);
    }

    public final AppInfo getAppInfo() {
        return appInfo;
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * The builder may supply no bridge, plugin or service manager. On first access each getter
     * falls back to NeoFramework.getNeoContext(), when that is another context, and keeps the
     * result. A null result there is not
     * kept, so the lookup repeats on the next call.
     */
    public final BridgeMarker getBridgeManager() {
        if (bridgeManager == null && (Object) NeoFramework.getNeoContext() != this) {
            bridgeManager = NeoFramework.getNeoContext().getBridgeManager();
        }
        return bridgeManager;
    }

    public final PluginTag getPluginManager() {
        if (pluginManager == null && (Object) NeoFramework.getNeoContext() != this) {
            pluginManager = NeoFramework.getNeoContext().getPluginManager();
        }
        return pluginManager;
    }

    public final ServiceContainer getServiceManager() {
        if (serviceManager == null && (Object) NeoFramework.getNeoContext() != this) {
            serviceManager = NeoFramework.getNeoContext().getServiceManager();
        }
        return serviceManager;
    }

    /** The framework's services; the same as getServiceManager(). */
    public final ServiceContainer getServices() {
        return getServiceManager();
    }

    /** Values the framework keeps between a request and its answer, by trace id. */
    public final com.meituan.android.neohybrid.base.param.ParamStore getDataStore() {
        return dataStore;
    }

    public final ParamStore getFingerprint() {
        return fingerprint;
    }

}
