/*
 * Records the "inject_page_bootstrap_start" perf point on the renderer's render perf tracker and
 * marks it for report whenever onStart is called.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.container.ContainerPerfTracker;

public final class BootstrapStartListener implements ClearAllRunnable {
    public final MSCWebViewRenderer renderer;

    public BootstrapStartListener(MSCWebViewRenderer mscWebViewRenderer) {
        this.renderer = mscWebViewRenderer;
    }

    @Override
    public final void onStart() {
        ContainerPerfTracker.getRenderPerf(renderer).point("inject_page_bootstrap_start").markForReport();
    }
}
