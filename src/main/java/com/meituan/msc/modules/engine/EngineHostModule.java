/*
 * Serves one engine as its host. A launch is checked by canLaunch unless forced, and is then
 * opened as a view intent limited to this app's own package. Renderers reported ready are kept by
 * the text of their render id until they pause or the runtime resets. Renderers handed back wait
 * in a queue for the next page. Preloading a page sets up a webview renderer in the engine's
 * renderer manager. preparedUrl and allPackagesLoaded are the current launch's state, and reset
 * clears them.
 */
package com.meituan.msc.modules.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The runtime's host: opens its links, keeps its ready renderers by id and the renderers handed
 * back for the next page, and the state of the current launch (the link prepared, whether every
 * package came).
 */
public final class EngineHostModule implements EngineHost {

    private final MSCEngine engine;
    private final Map<String, PageRenderer> readyRenderers = new ConcurrentHashMap<>();
    private final Queue<PageRenderer> spareRenderers = new ConcurrentLinkedQueue<>();
    public volatile String preparedUrl;
    public volatile boolean allPackagesLoaded;
    private volatile WeakReference<View> boundView;

    public EngineHostModule(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public void launch(@NonNull Context context, @NonNull String url, @NonNull PreloadResultCallback callback, boolean force) {
        // Unless force is set, an empty url or a destroyed engine is reported through onError and
        // nothing starts.
        if (!force && !canLaunch(context, url, false)) {
            callback.onError(new IllegalStateException("cannot launch " + url));
            return;
        }
        // Only runtime exceptions thrown while starting the activity reach onError. On success the
        // callback gets the url itself.
        try {
            openUrl(context, url);
            callback.onReceiveValue(url);
        } catch (RuntimeException e) {
            callback.onError(e);
        }
    }

    @Override
    public void openUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Resolution stays within this app's package. NEW_TASK lets a context that is not an
        // activity start the activity.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReset() {
        // Only the ready renderers are dropped here. The spare queue and the launch state stay,
        // unlike onRuntimeDestroy, which clears all three.
        readyRenderers.clear();
    }

    @Override
    public void onRuntimeDestroy() {
        readyRenderers.clear();
        spareRenderers.clear();
        reset();
    }

    @Override
    public PageRenderer findRenderer(String pageId) {
        return pageId == null ? null : readyRenderers.get(pageId);
    }

    @Override
    public boolean canLaunch(@NonNull Context context, @NonNull String url, boolean keepAlive) {
        return !TextUtils.isEmpty(url) && !engine.isDestroyed();
    }

    @Override
    public void prepareLaunch(@NonNull Context context, @NonNull String url, boolean keepAlive) {
        preparedUrl = url;
        MSCLogger.info("EngineHost", "prepareLaunch", engine.getAppId(), url, keepAlive);
    }

    @Override
    public void onRendererReady(PageRenderer renderer) {
        if (renderer != null) {
            // The key is the render id as decimal text (id 12 is stored as "12"), so findRenderer
            // and onRendererPaused match only that text. A renderer with the same id replaces the
            // earlier one.
            readyRenderers.put(String.valueOf(renderer.getRenderId()), renderer);
        }
    }

    public boolean hasReadyRenderer() {
        return !readyRenderers.isEmpty();
    }

    @Override
    public void onRendererPaused(@NonNull PageRenderer renderer) {
        readyRenderers.remove(String.valueOf(renderer.getRenderId()));
    }

    @Override
    public void bindView(View view) {
        // A weak reference does not keep the view alive, so getBoundView may return null once the
        // view is collected.
        boundView = view == null ? null : new WeakReference<>(view);
    }

    public View getBoundView() {
        WeakReference<View> ref = boundView;
        return ref == null ? null : ref.get();
    }

    @Override
    public void attachRenderer(PageRenderer renderer) {
        if (renderer != null) {
            spareRenderers.add(renderer);
        }
    }

    /** A renderer handed back for the next page; null when none is. */
    public PageRenderer takeSpareRenderer() {
        // The queue is first in, first out: the renderer handed back first is taken first.
        return spareRenderers.poll();
    }

    @Override
    public void preloadHomePage(@NonNull Context context, String url, long launchTime) {
        preloadPage(context, url, launchTime);
    }

    @Override
    public void preloadPage(@NonNull Context context, String url, long launchTime) {
        if (!TextUtils.isEmpty(url)) {
            engine.getWebViewPreloader().preInit(context, Collections.singletonList(url));
            // A renderer is made only for a webview page that has no renderer yet for this url. In
            // every other case only the preloader's preInit runs. The new renderer is marked
            // preloaded.
            if (engine.getAppInfo().getRendererType(url) == RendererType.WEBVIEW
                    && engine.getRendererManager().getRenderer(url) == null) {
                MSCWebViewRenderer renderer = (MSCWebViewRenderer) PageRenderUtils.createRenderer(RendererType.WEBVIEW, context, engine);
                renderer.init(context, engine);
                renderer.preloaded = true;
                engine.getRendererManager().putRenderer(url, renderer);
            }
        }
    }

    @Override
    public void preloadDefaultResources(@NonNull final Context context, final String url,
                                        final PreloadResultCallback callback, final long launchTime) {
        engine.getWebViewPreloader().preloadBasePackage(context, false, new PreloadResultCallback() {
            @Override
            public void onReceiveValue(Object value) {
                preloadPage(context, url, launchTime);
                // A null url is reported as an empty string. preloadPage skips empty urls, so
                // nothing is preloaded in that case.
                callback.onReceiveValue(url == null ? "" : url);
            }

            @Override
            public void onError(Exception reason) {
                callback.onError(reason);
            }
        });
    }

    @Override
    public void reset() {
        preparedUrl = null;
        allPackagesLoaded = false;
    }

    @Override
    public void onAllPackagesLoaded() {
        allPackagesLoaded = true;
    }
}
