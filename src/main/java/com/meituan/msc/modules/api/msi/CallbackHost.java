package com.meituan.msc.modules.api.msi;

import android.content.Intent;

import com.meituan.msc.modules.api.msi.env.MSCPageAdapter;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.ContainerContext;
import com.meituan.msc.modules.api.msi.page.MsiPageContext;
import com.meituan.msi.page.IPage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The msi side of one msc engine: the engine and its msi bridge, and the page and container views
 * msi's components and APIs get of it.
 */
public class CallbackHost {
    public final MSCEngine engine;
    /** Set once the bridge is made; the bridge's own set-up already asks for this host. */
    public volatile MsiBridge bridge;

    public CallbackHost(MSCEngine engine, MsiBridge bridge) {
        this.engine = engine;
        this.bridge = bridge;
    }

    /** Logs that what is named could not run because the engine has no container or page. */
    public final void reportUnavailable(String what) {
        MSCLogger.e("MsiApisManager", what + " unavailable, appId: " + (engine == null ? null : engine.getAppId()));
    }

    /** The intent and the app it came back to, for the log. */
    public static String describeIntent(CallbackHost host, Intent intent) {
        String appId = host == null || host.engine == null ? null : host.engine.getAppId();
        return "appId: " + appId + ", intent: " + (intent == null ? "null" : intent.toString());
    }

    /**
     * The engine's pages as msi pages. Each page keeps one adapter, so what registers with its
     * keyboard side finds the same adapter again.
     */
    public static class HostPageContext implements MsiPageContext {
        public final CallbackHost host;
        public final Map<PageView, MSCPageAdapter> adapters = new WeakHashMap<>();

        public HostPageContext(CallbackHost host) {
            this.host = host;
        }

        /** The page with that id, or null when the engine has no page manager or no such page. */
        @Override
        public IPage getPage(int pageId) {
            ContainerPageManager manager = host.engine.getPageManager();
            return manager == null ? null : adapterOf(manager.getPageByIndex(pageId));
        }

        @Override
        public IPage getTopPage() {
            ContainerPageManager manager = host.engine.getPageManager();
            return manager == null ? null : adapterOf(manager.getActivePage());
        }

        @Override
        public String getPagePath() {
            ContainerPageManager manager = host.engine.getPageManager();
            PageView page = manager == null ? null : manager.getActivePage();
            return page == null ? null : page.getPagePath();
        }

        public synchronized MSCPageAdapter adapterOf(PageView page) {
            if (page == null) {
                return null;
            }
            MSCPageAdapter adapter = adapters.get(page);
            if (adapter == null) {
                adapter = new MSCPageAdapter(page);
                adapters.put(page, adapter);
            }
            return adapter;
        }
    }

    /** The engine's container as msi describes it: an msc container of the engine's app. */
    public static class ContainerContextImpl implements ContainerContext {
        public final CallbackHost host;

        public ContainerContextImpl(CallbackHost host) {
            this.host = host;
        }

        public ContainerInfo getContainerInfo() {
            if (host.engine == null) {
                return null;
            }
            ContainerInfo info = new ContainerInfo();
            info.containerType = "msc";
            info.containerId = host.engine.engineId;
            info.appId = host.engine.getAppId();
            return info;
        }
    }
}
