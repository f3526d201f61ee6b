package com.meituan.msc.modules.page.render.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background web view is made once, and not at all while web views are degraded. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPreCreateTaskTest {

    private final WebViewCacheManager cache = WebViewCacheManager.getInstance();

    @After
    public void tearDown() {
        WebViewCacheManager.degraded = false;
        cache.cachedWebView = null;
    }

    private void preCreate() {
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
        preCreate();
        assertSame(made, cache.cachedWebView);
    }
}
