package com.meituan.msc.modules.msi;

import com.meituan.msc.modules.api.msi.ActivityContext;
import com.meituan.msc.modules.api.msi.CallbackHost;
import com.meituan.msc.modules.api.msi.interceptor.DomainCheckInterceptor;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.IPage;
import com.meituan.msi.provider.PathProvider;

/**
 * The runtime's MSI manager: one MSI bridge per runtime, made on first use, through which the app's
 * API requests run. The bridge sees the runtime as its container (its activity, pages and app),
 * hands the APIs' events to the runtime's event bus, and gives each MSC API the runtime before its
 * call (MsiHookInterceptor).
 */
public final class MSIManagerModule extends ModuleBase {

    private volatile CallbackHost apisManager;

    /** The runtime and its bridge, as the MSC APIs' contexts use them. */
    public synchronized CallbackHost getApisManager() {
        if (apisManager == null) {
            MSCEngine engine = getRuntime();
            CallbackHost host = new CallbackHost(engine, null);
            apisManager = host;
            MsiBridge bridge = new MsiBridge(new EngineContainerContext(this, engine));
            bridge.addInterceptor(new MsiHookInterceptor(engine));
            bridge.addInterceptor(new DomainCheckInterceptor(engine));
            host.bridge = bridge;
        }
        return apisManager;
    }

    /** After the app config is (re)loaded, the bridge is made anew on next use, with what the config now says. */
    public synchronized void reloadConfig() {
        apisManager = null;
    }

    public MsiBridge getMsiBridge() {
        return getApisManager().bridge;
    }

    /** The runtime as the bridge's container. */
    static final class EngineContainerContext implements MsiBridge.ContainerContext {
        private final MSIManagerModule module;
        private final MSCEngine engine;
        private volatile ActivityContext activityContext;
        private volatile CallbackHost.HostPageContext pageContext;
        private volatile GlobalEventTransfer globalEventTransfer;

        EngineContainerContext(MSIManagerModule module, MSCEngine engine) {
            this.module = module;
            this.engine = engine;
        }

        @Override
        public com.meituan.msi.context.ActivityContext getActivityContext() {
            if (activityContext == null) {
                activityContext = new ActivityContext(module.getApisManager());
            }
            return activityContext;
        }

        /** Events go to the runtime's event bus, under their name, with their scope. */
        @Override
        public EventDispatcher getEventDispatcher() {
            return new EventDispatcher() {
                @Override
                public void dispatchEvent(String event, Object data) {
                    engine.getEventBus().post(event, data, null);
                }

                @Override
                public void dispatchEvent(String scope, String event, Object data) {
                    engine.getEventBus().post(event, data, scope);
                }

                @Override
                public void dispatchEvent(BroadcastEvent event) {
                    engine.getEventBus().post(event.name, event.data, event.scope);
                }

                @Override
                public void dispatchJsonEvent(String event, String json) {
                    engine.getEventBus().post(event, json, null);
                }
            };
        }

        /** The runtime's files are served by its RuntimeService, not by an MSI path provider. */
        @Override
        public PathProvider getFileProvider() {
            return null;
        }

        @Override
        public ContainerInfo getContainerInfo() {
            ContainerInfo info = new ContainerInfo();
            info.containerType = "msc";
            info.containerId = engine.engineId;
            info.appId = engine.getAppId();
            return info;
        }

        /** The runtime's top page, once the manager exists. */
        @Override
        public PageContext getPageContext() {
            return new PageContext() {
                @Override
                public IPage getTopPage() {
                    CallbackHost.HostPageContext pages = pages();
                    return pages == null ? null : pages.getTopPage();
                }

                @Override
                public IPage getPage(int pageId) {
                    CallbackHost.HostPageContext pages = pages();
                    return pages == null ? null : pages.getPage(pageId);
                }
            };
        }

        /** The engine's pages, once its API host exists. */
        public CallbackHost.HostPageContext pages() {
            CallbackHost host = module.apisManager;
            if (host == null) {
                return null;
            }
            if (pageContext == null) {
                pageContext = new CallbackHost.HostPageContext(host);
            }
            return pageContext;
        }

        @Override
        public void setGlobalEventTransfer(GlobalEventTransfer transfer) {
            this.globalEventTransfer = transfer;
        }

        @Override
        public GlobalEventTransfer getGlobalEventTransfer() {
            return globalEventTransfer;
        }
    }
}
