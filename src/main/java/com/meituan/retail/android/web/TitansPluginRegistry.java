/*
 * Builds the Titans plugin lists once in the constructor and returns those same mutable lists on
 * every call. The top list holds the built-in plugins plus, in debug builds, two plugins loaded by
 * reflection. The tail list holds only the base tail plugin, and there are no business plugins.
 * The offline plugin is wired to a new OfflineConfig.
 */
package com.meituan.retail.android.web;

import androidx.annotation.NonNull;

import com.sankuai.titans.TitansConfigPlugin;
import com.sankuai.titans.adapter.base.observers.jsinject.JsInjectPlugin;
import com.sankuai.titans.adapter.base.observers.localId.LocalIdPlugin;
import com.sankuai.titans.adapter.base.observers.tail.BaseTailPlugin;
import com.sankuai.titans.adapter.base.observers.top.BaseTopPlugin;
import com.sankuai.titans.offline.titans.adapter.plugin.TitansOfflinePlugin;
import com.sankuai.titans.protocol.adaptor.IAppTitansPlugin;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.proxy.nativeretry.NativeRetryPlugin;
import com.sankuai.titans.proxy.shark.SharkPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * 注册TiTans内置插件<br>
 */
public final class TitansPluginRegistry implements IAppTitansPlugin {


    /**
     * Public and returned directly, so any code that adds to these lists changes what Titans
     * receives.
     */
    public ArrayList<ITitansPlugin> topPlugins;
    public ArrayList<ITitansPlugin> tailPlugins;

    /**
     * Plugins are listed in insertion order, and getTopPlugins returns that same order. The debug
     * plugins (web proxy, app mock) are added only in a debug build.
     */
    public TitansPluginRegistry() {
        topPlugins = new ArrayList<>();
        topPlugins.add(new BaseTopPlugin());
        topPlugins.add(new JsInjectPlugin());
        topPlugins.add(new LocalIdPlugin());
        topPlugins.add(new NativeRetryPlugin());
        topPlugins.add(new TitansConfigPlugin());
        topPlugins.add(getOfflineInstalledPlugin());
        topPlugins.add(new SharkPlugin());



        // Loading by name lets the build work when the web proxy class is not on the classpath. In
        // that case Class.forName throws, the exception is caught and printed, and the list goes
        // on without that plugin. newInstance needs an accessible no-arg constructor.
        if (AppInitManager.getInstance().isDebug()) {
            try {
                Class<?> webProxyClazz = Class.forName("com.sankuai.titans.proxy.webproxy.WebProxyPlugin");
                Object webProxy = webProxyClazz.newInstance();
                topPlugins.add((ITitansPlugin) webProxy);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Same reflective load for the app mock plugin, added after the web proxy plugin, but any
        // failure here is swallowed without a log.
        if (AppInitManager.getInstance().isDebug()) {
            try {
                Class<?> webProxyClazz = Class.forName("com.sankuai.titans.proxy.appmock.AppMockPlugin");
                Object webProxy = webProxyClazz.newInstance();
                topPlugins.add((ITitansPlugin) webProxy);
            } catch (Exception exception) {

            }
        }

        tailPlugins = new ArrayList<>();
        tailPlugins.add(new BaseTailPlugin());

    }



    @NonNull
    @NotNull
    @Override
    public List<ITitansPlugin> getTailPlugins() {
        return tailPlugins;
    }

    @NonNull
    @NotNull
    @Override
    public List<ITitansPlugin> getTopPlugins() {
        return topPlugins;
    }

    @Override
    public Map<String, ITitansPlugin> getBusinessPlugins() {
        // Null rather than an empty map; no business plugins are registered.
        return null;
    }

    private ITitansPlugin getOfflineInstalledPlugin() {
        // Creates a new plugin and config on each call; the constructor calls it once.
        return new TitansOfflinePlugin(new OfflineConfig());
    }
}
