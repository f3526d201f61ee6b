/*
 * Supplies the executor that httpdns tasks run on, and a plugin action that resumes the plugin it
 * is given; HttpDnsBootstrap.initWithIpType registers instance as the HttpDnsUtils provider.
 */
package com.meituan.android.httpdns;

import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;

public final class BackgroundListener implements HttpDnsUtils.ExecutorProvider, PluginManager.PluginAction {

    public static final BackgroundListener instance = new BackgroundListener();
    public static final BackgroundListener cachedInstance = new BackgroundListener();

    @Override
    public final Executor getExecutor() {
        // The pool is named mt-httpdns, which is the same name ForegroundListener uses.
        return Jarvis.newCachedThreadPool("mt-httpdns");
    }

    @Override
    public final void apply(NeoPlugin2 plugin) {
        plugin.onResume();
    }
}
