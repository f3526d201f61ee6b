/*
 * Reports how long a web view took to initialise, tagged with the process, the web view type, the
 * preload state and whether this is the first init. After sending, it marks the type as
 * initialised in the map that WebViewCacheManager shares. The system MT web view is tracked under
 * the CHROME entry, so whichever of the two reports first counts as the first init for both.
 */
package com.meituan.msc.modules.reporter;

import android.os.SystemClock;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.container.ContainerEnv;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.mtwebkit.internal.preload.WebViewPreloadManager;

public final class WebViewInitReporter extends MSCReporter {
    /** With the engine's report tags (its app and engine). */
    public WebViewInitReporter(java.util.Map<String, Object> tags) {
        commonTag("sdkVersion", "1.96.5-maicai");
        for (java.util.Map.Entry<String, Object> tag : tags.entrySet()) {
            commonTag(tag.getKey(), tag.getValue());
        }
    }

    public WebViewInitReporter(String appId) {
        commonTag("sdkVersion", "1.96.5-maicai").commonTag("mscAppId", appId);
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime, because the reported value is
     * elapsedRealtime minus startTime; timestamp and scene only go into the tags.
     */
    public final void reportWebViewInit(WebViewCacheManager.WebViewType webViewType, long timestamp, String scene, long startTime) {
        // the system MT web view shares its state with the Chrome one
        boolean firstInit = !(webViewType == WebViewCacheManager.WebViewType.MT_WEB_VIEW_SYSTEM
                ? WebViewCacheManager.initializedTypes.get(WebViewCacheManager.WebViewType.CHROME).booleanValue()
                : WebViewCacheManager.initializedTypes.get(webViewType).booleanValue());
        MSCProcess process = MSCProcess.getCurrent();
        String webViewTypeName = ReportUtils.getWebViewTypeName(webViewType);
        boolean preloaded = WebViewPreloadManager.getInstance().isPreloaded();
        ReportBuilder entry = record("msc.launch.duration.webview.init");
        // The runtime flag is negated, so the tag is true while ContainerEnv.runtime is not yet
        // initialised; with no current process the process name is an empty string.
        entry.tags(CashierUtils.buildWebViewInitInfo(process == null ? "" : process.getProcessName(), webViewTypeName,
                !ContainerEnv.runtime.isInitialized(), preloaded, firstInit, ContainerEnv.LaunchInfo.current(), timestamp,
                scene));
        entry.value(SystemClock.elapsedRealtime() - startTime);
        entry.send();
        // Marking happens after send so this report still sees the earlier state; the system MT
        // type is stored under CHROME to match the lookup above.
        WebViewCacheManager.initializedTypes.put(webViewType == WebViewCacheManager.WebViewType.MT_WEB_VIEW_SYSTEM
                ? WebViewCacheManager.WebViewType.CHROME : webViewType, true);
    }
}
