/*
 * Forwards page data updates to a renderer that is held only weakly, so the listener does not keep
 * the renderer alive.
 */
package com.meituan.msc.modules.page.render.webview;

import java.lang.ref.WeakReference;
import java.util.HashMap;

// package com.meituan.msc.modules.page.render.webview

public final class WeakRendererDataListener implements ReloadListener {

    public final WeakReference rendererRef;

    public WeakRendererDataListener(final WeakReference rendererRef) {
        super();
        this.rendererRef = rendererRef;
    }

    @Override
    public final void onDataUpdated(final HashMap<String, Object> data) {
        final MSCWebViewRenderer mscWebViewRenderer = (MSCWebViewRenderer) this.rendererRef.get();
        // Once the renderer has been collected, updates are dropped without notice.
        if (mscWebViewRenderer != null) {
            mscWebViewRenderer.updatePageData(data);
        }
    }
}
