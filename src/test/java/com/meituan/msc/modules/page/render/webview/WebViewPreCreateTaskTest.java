/*
 * Runs the pre-create task directly on the test thread against the process-wide cache singleton,
 * then reads the cache's cachedWebView slot to see whether a web view was made and whether a
 * renderer later took it. The cache is shared and degraded is a static flag, so both are reset
 * after every test to keep one test's state out of the next. The second test also builds a runtime
 * through EngineManager, because PageRenderUtils creates web view renderers against a runtime.
 */
package com.meituan.msc.modules.page.render.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.page.render.RendererType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background web view is made once, and not at all while web views are degraded. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPreCreateTaskTest {

    /**
     * The same singleton the renderers in the second test read from, which is why the tests
     * inspect and clear its fields directly.
     */
    private final WebViewCacheManager cache = WebViewCacheManager.getInstance();

    @After
    public void tearDown() {
        // Restoring the flag and emptying the slot matters: a left-over web view would be taken by
        // the next test's first renderer, and a left-over degraded flag would stop any creation.
        WebViewCacheManager.degraded = false;
        cache.cachedWebView = null;
    }

    private void preCreate() {
        // Runs synchronously with the PRE_CREATE scene, so the cache shows the task's effect as
        // soon as the call returns.
        new WebViewPreCreateTask(cache, WebViewCacheManager.WebViewCreateScene.PRE_CREATE,
                RuntimeEnvironment.getApplication(), "pages/home/index").run();
    }

    @Test
    public void oneWebViewIsMadeAheadUnlessDegraded() {
        WebViewCacheManager.degraded = true;
        preCreate();
        assertNull(cache.cachedWebView);

        WebViewCacheManager.degraded = false;
        preCreate();
        PageWebView made = cache.cachedWebView;
        assertNotNull(made);
        // A third run while the slot is full must leave the same instance there; assertSame checks
        // identity, not equality.
        preCreate();
        assertSame(made, cache.cachedWebView);
    }

    /** The next page's renderer takes the web view made ahead; the one after makes its own at its route. */
    @Test
    public void thePageRendererTakesTheWebViewMadeAhead() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        MSCEngine runtime = EngineManager.getOrCreateRuntime("pre_create_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // The runtime is destroyed in finally so a failing assertion still tears it down.
        try {
            preCreate();
            PageWebView made = cache.cachedWebView;
            MSCWebViewRenderer first = (MSCWebViewRenderer) PageRenderUtils.createRenderer(RendererType.WEBVIEW,
                    RuntimeEnvironment.getApplication(), runtime);
            // Identity with the pre-made wrapper and an empty slot together show the renderer took
            // the cached web view rather than making one.
            assertSame(made, first.getWebViewWrapper());
            assertNull(cache.cachedWebView);

            MSCWebViewRenderer second = (MSCWebViewRenderer) PageRenderUtils.createRenderer(RendererType.WEBVIEW,
                    RuntimeEnvironment.getApplication(), runtime);
            // With the slot now empty the second renderer gets its own wrapper, and its scene
            // tells it apart from a pre-created one.
            assertNotSame(made, second.getWebViewWrapper());
            assertEquals(WebViewCacheManager.WebViewCreateScene.CREATE_AT_ROUTE,
                    second.getWebViewWrapper().getWebViewCreateScene());
        } finally {
            EngineManager.destroyRuntime(runtime, "test");
        }
    }
}
