/*
 * Builds the shared state of one hybrid page from its launch bundle: the parsed config, a web
 * compat kernel chosen by the URL's source type, a page context wired to container, bridge and
 * kernel adapters, and the lifecycle dispatchers fed with plugins. It first makes sure the
 * framework is initialized, and does that itself only for one specific host application class.
 * Subclasses supply destroy and drive the rest of the lifecycle through the public fields set
 * here.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.widget.NeoContainerBridge;
import com.meituan.android.common.fingerprint.OcrArgsCallback;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.context.MsiEventHandler;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.framework.lifecycle.ContainerLifecycleManager;
import com.meituan.android.neohybrid.framework.lifecycle.KernelEventDispatcher;
import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.utils.UriUtils;
import com.meituan.android.neohybrid.app.base.service.NeoLogger;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public abstract class NeoCompatHost {
    public WebCompat webCompat;
    public Bundle arguments;
    public ContainerLifecycleManager lifecycle;
    public KernelEventDispatcher lifecycleDispatcher;
    public NeoConfig config;
    public NeoContextImpl contextHolder;
    public NeoLogger logger;

    /**
     * Order matters: the logger and plugin list come from the framework context, so framework init
     * has to happen first, and the adapters are handed this host, whose fields they read later.
     */
    public NeoCompatHost(@NonNull Context context, @NonNull Bundle args) {

        // The application context, not the caller's context, is what framework init and the app
        // info adapter receive.
        final Context appContext = context.getApplicationContext();

        if (appContext == null) {
            throw new RuntimeException("context must not null");
        }

        {
            // Init happens here only when no framework context exists yet and the application
            // class name matches; in every other case an earlier init call is relied on.
            if (NeoFramework.getNeoContext() == null) {
                if (appContext.getApplicationInfo().name.equals("com.sankuai.meituan.MeituanApplication")) {
                    // Only the first adapter registered under this key is used.
                    MTAppAdapter mtAppAdapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
                    if (mtAppAdapter != null) {
                        // The adapter receives app info and network config before it is handed to
                        // init.
                        mtAppAdapter.initialize(new AppInfoAdapter(appContext), new NetworkConfigProvider());
                        NeoFramework.init(appContext, mtAppAdapter);
                    }
                }
            }
        }

        logger = NeoFramework.getNeoContext().getServiceManager().getLogger();

        arguments = args;
        config = new NeoConfig(arguments);
        {
            String url = config.getUrl();
            // The URL's source type selects the kernel, and the first implementation registered
            // under that key wins.
            String sourceType = UriUtils.getSourceType(url);
            List<WebCompat> compats = ServiceLoaderHelper.createAll(WebCompat.class, sourceType);
            if (compats != null && compats.size() > 0) {
                webCompat = compats.get(0);
            } else {
                // With no kernel found, debug builds fail fast with an exception, while other
                // builds leave webCompat null.
                if (NeoFramework.getNeoContext().getAppInfo().isDebugMode()) {
                    throw new RuntimeException("Can not found implementation for kernel: " + sourceType);
                } else {
                    //noinspection ConstantConditions
                    if (contextHolder != null && contextHolder.getActivity() != null) {
                        //noinspection ConstantConditions
                        contextHolder.getActivity().finish();
                    }
                    //noinspection ConstantConditions
                    webCompat = null;
                }
            }
        }
        // The container and kernel adapters read this host's config and webCompat when they are
        // called, not now.
        contextHolder = new NeoContextImpl(
                context,
                new ContainerAdapter(this),
                new NeoContainerBridge(this),
                new KernelInfoAdapter(this)
        );
        // Plugins are fetched for this page's context, and the same list feeds both the kernel
        // event dispatcher and the lifecycle manager.
        List<NeoPlugin> plugins = ((PluginManagerImpl) NeoFramework.getNeoContext().getPluginManager()).getPlugins(contextHolder);
        MsiEventHandler msiEventHandler = new MsiEventHandler(contextHolder, config.getUrl());
        lifecycleDispatcher = new KernelEventDispatcher(msiEventHandler, plugins);
        if (webCompat != null) {
            // Skipped when no kernel was found, so a missing kernel does not fail at this point.
            webCompat.setFingerprint(new OcrArgsCallback(lifecycleDispatcher));
        }

        lifecycle = new ContainerLifecycleManager(contextHolder, plugins);
        // Attach is dispatched last, once every field is set.
        lifecycle.dispatchAttach();
    }

    public static NeoConfig getConfig(NeoCompatHost host) {
        return host.config;
    }

    public final NeoContext getContext() {
        return contextHolder;
    }

    public abstract void destroy();
}
