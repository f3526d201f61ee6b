/*
 * Starts a document prefetch, then later hands the prefetched document to a caller. init builds a
 * headless container context (no-op lifecycle, network adapter and prefetch environment), attaches
 * a DocPrefetchConfig filled from the params and tells the doc prefetch plugin to start fetching.
 * prefetch then asks the "doc_prefetch" bridge for the result through that same context.
 * DocPrefetchResponseHandler turns the bridge reply into success or failure on the callback. init
 * must run before prefetch: both fields stay null until it does, and prefetch reports failure
 * while they are null.
 */
package com.meituan.android.neohybrid.app.base.helper;

import com.meituan.android.mss.net.CallbackAdapter;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.app.base.config.DocPrefetchConfig;
import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.core.DocPrefetchController;
import com.meituan.android.neohybrid.core.DocPrefetchParams;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;

/**
 * 预拉取实现
 */
public class DocPrefetchHelperImpl implements DocPrefetchHelper {
    /**
     * Set only by init; DocPrefetchResponseHandler reads its prefetch URL to build the URL it
     * reports on success.
     */
    public DocPrefetchConfig prefetchConfig;

    /**
     * 预拉取使用的容器上下文
     */
    public NeoContextImpl docPrefetchContext;

    @Override
    public final void init(Params params) {
        // Without a framework instance, init returns early and both fields stay null, so every
        // later prefetch call fails at once.
        if (NeoFramework.getInstance() == null) {
            return;
        }
        NeoConfig neoConfig = new NeoConfig();
        DocPrefetchParams prefetchParams = (DocPrefetchParams) params;
        neoConfig.setUrl(prefetchParams.getUrl());
        NoopContainerCallback noopCallback = new NoopContainerCallback();
        // The network adapter takes the config that carries only the page URL; the prefetch URL,
        // cookies and method go into prefetchConfig below.
        CallbackAdapter networkAdapter = new CallbackAdapter(neoConfig, 1);
            /*
                预拉取环境，用于获取userAgent、container信息等
             */
        DocPrefetchContainerEnv containerEnv = new DocPrefetchContainerEnv(prefetchParams);
        // Because its lifecycle is NoopContainerCallback, this context reports itself as not alive
        // and has no UI behind it.
        docPrefetchContext = new NeoContextImpl(
                prefetchParams.getContext(),
                noopCallback,
                networkAdapter,
                containerEnv);

        prefetchConfig = new DocPrefetchConfig();
        prefetchConfig.setUrl(prefetchParams.getUrl());
        prefetchConfig.setDocPrefetchCookies(prefetchParams.getCookies());

        prefetchConfig.setDocPrefetchUrl(prefetchParams.getPrefetchUrl());
        prefetchConfig.setEnableDocPrefetch(true);
        prefetchConfig.setDocPrefetchRequestMethod(prefetchParams.getRequestMethod());
        prefetchConfig.setDocPrefetchTimeoutInterval(prefetchParams.getTimeoutInterval());
        prefetchConfig.setEnableDocPrefetchAcceptAllCookies(prefetchParams.acceptAllCookies());
        // Explicitly clears any headers on the config.
        prefetchConfig.setHeaders(null);

        /*
            预拉取配置加入到容器管理, 其中包含了预拉取能力的开启标志位，网络参数等
         */
        docPrefetchContext.getNeoContainer().addPluginConfig(prefetchConfig);

        /*
            开始预拉取
         */
        if (prefetchConfig.isEnableDocPrefetch()) {
            // The plugin manager is cast to the concrete implementation to reach the doc prefetch
            // plugin, so this only works when the framework uses PluginManagerImpl.
            PluginManagerImpl pluginManager = (PluginManagerImpl) NeoFramework.getInstance().getPluginManager();
            pluginManager.getDocPrefetchPlugin().getPrefetcher().prefetch(docPrefetchContext);
        }
    }

    @Override
    public final void prefetch(Callback callback) {
        // The callback is cast to DocPrefetchController.PrefetchCallback, so callers must pass
        // that type.
        if (docPrefetchContext == null || prefetchConfig == null) {
            ((DocPrefetchController.PrefetchCallback) callback).onFail();
            return;
        }
        if (!prefetchConfig.isEnableDocPrefetch()) {
            ((DocPrefetchController.PrefetchCallback) callback).onFail();
        }

        // The bridge request is a JSON object holding only the prefetch URL, for example
        // {"doc_prefetch_url": "/page?x=1"}.
        DataConverter.JsonBuilder jsonBuilder = new DataConverter.JsonBuilder();
        jsonBuilder.put("doc_prefetch_url", prefetchConfig.getDocPrefetchUrl());
        String requestData = jsonBuilder.build().toString();

        // The handler receives both the bridge's immediate return value and any later reply, so
        // both routes go through the same code logic.
        BridgeManagerImpl bridgeManager = (BridgeManagerImpl) NeoFramework.getInstance().getBridgeManager();
        DocPrefetchResponseHandler docPrefetchResponseHandler = new DocPrefetchResponseHandler(this, callback);
        // A document already fetched comes back at once; 201 means it comes later through the
        // handler.
        docPrefetchResponseHandler.onResult(bridgeManager.findBridge("doc_prefetch")
                .invoke(docPrefetchContext, null, requestData, docPrefetchResponseHandler));
    }
}
