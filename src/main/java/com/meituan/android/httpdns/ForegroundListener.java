/*
 * Plugin action that destroys the plugin it receives, and executor provider for httpdns tasks;
 * HttpDnsBootstrap.init registers instance as the HttpDnsUtils provider.
 */
package com.meituan.android.httpdns;

import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;

public final class ForegroundListener implements HttpDnsUtils.ExecutorProvider, PluginManager.PluginAction {

    public static final ForegroundListener instance = new ForegroundListener();
    public static final ForegroundListener cachedInstance = new ForegroundListener();

    @Override
    public final Executor getExecutor() {
        // The pool is named mt-httpdns, the same name BackgroundListener uses.
        return Jarvis.newCachedThreadPool("mt-httpdns");
    }

    @Override
    public final void apply(NeoPlugin2 plugin) {
        plugin.onDestroy();
    }
}
