package com.meituan.msc.modules.page.render;

import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.modules.metrics.MetricsSource;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.ReportUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A renderer of pages: its id, its render state and its performance events. The renderers that
 * draw a page are not rebuilt (see MSCWebViewRenderer); this base keeps what the container reads
 * of them.
 */
public abstract class PageRenderer implements MetricsSource {

    private static final AtomicInteger RENDER_IDS = new AtomicInteger(1);

    public final RenderState renderState = new RenderState();
    public final RenderInfo renderInfo = new RenderInfo();
    private final int renderId = RENDER_IDS.getAndIncrement();
    private final MetricsCollector perfCollector = new MetricsCollector();
    private final PageReporter eventBus = new PageReporter(ReportUtils.create(null, null, null, null, null, null));

    /** The page's client metrics settings, as the app route injects them into the page. */
    public final RenderConfig renderConfig = new RenderConfig();

    /** How the page on this renderer was opened (navigateTo, redirectTo, switchTab...). */
    public final RouteParams routeParams = new RouteParams();

    public static final class RouteParams {
        public volatile String openType;
    }

    /** Whether the page drew its first screen. */
    public final boolean hasRendered() {
        return renderState.hasFirstRender;
    }

    /** Whether client metrics are on for the page, and whether the page is in their sample. */
    public static final class RenderConfig {
        public volatile boolean enabled;
        public volatile boolean sampled;
    }

    /** Marks name now in the renderer's performance events. */
    public void markEvent(String name) {
        perfCollector.getSpanStarter().markInstant(name);
    }

    public final int getRenderId() {
        return renderId;
    }

    /** Puts the render state back to its start, before a page is rendered again. */
    public void resetRenderState() {
        renderState.state = 0;
    }

    public final MetricsCollector getPerfCollector() {
        return perfCollector;
    }

    /** The reporter of this renderer's events. */
    public final PageReporter getEventBus() {
        return eventBus;
    }

    public final MetricsCollector getMetricsCollector() {
        return perfCollector;
    }

    public final RenderInfo getRenderInfo() {
        return renderInfo;
    }

    /** The first-frame params a navigation reporter handed back for this page; null until one does. */
    public volatile org.json.JSONObject ffpParams;

    public void receiveFFPParams(org.json.JSONObject params) {
        ffpParams = params;
    }

    /** What the renderer tells of its page's render. */
    public static class RenderInfo {
        /** The stage the page's render reached; null before it is told one. */
        public volatile String stage;
        /** What the page saved of itself before its renderer was taken down; null when nothing was. */
        public volatile android.os.Bundle savedState;
        /** The launch the page opened in; null when it opened outside one. */
        public volatile com.meituan.msc.modules.container.LaunchReporter launchReporter;
        /** The renderer that hosts the page natively; null for a page drawn by the web view alone. */
        public volatile RenderHost renderHost;
        /** Where the page's first render came from; null before its template loads. */
        public volatile com.meituan.msc.modules.page.render.webview.RenderCacheType renderCacheType;

        @Override
        public String toString() {
            return "{stage=" + stage + ", native=" + (renderHost != null) + "}";
        }
    }
}
