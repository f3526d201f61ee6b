package com.meituan.android.neohybrid.app.base.plugin;

import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

/**
 * The "doc_prefetch" plug-in: its prefetcher fetches a page's document, as the page's
 * "doc_prefetch" config asks, before the page's WebView does. It has no lifecycle callbacks.
 */
public class DocPrefetchPlugin implements NeoPlugin {
    public static final String TAG = "DocPrefetchPlugin";

    @Override
    public final LifecycleListener getLifecycle() {
        return null;
    }

    @Override
    public final ResultLifecycle getResultCallback() {
        return null;
    }

    @Override
    public final PageLifecycle getPageCallback() {
        return null;
    }

    public final Prefetcher getPrefetcher() {
        return new Prefetcher();
    }

    /** Starts one fetch for a context whose container holds a "doc_prefetch" config. */
    public static final class Prefetcher {
        public final void prefetch(NeoContext context) {
            new DocPrefetchTask(context).start();
        }
    }
}
