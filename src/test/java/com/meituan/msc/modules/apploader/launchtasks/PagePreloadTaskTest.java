/*
 * Builds a runtime per test and marks "pages/native" as natively rendered. It then runs two
 * PagePreloadTasks synchronously on a shared RuntimeState: one for a web page with a preload URL
 * and one for the native page with a null URL. Before checking, it drains the main looper. The web
 * view preloader is looked up by the preload URL, while the renderer manager is looked up by the
 * bare page path.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page preload makes the web view and renderer of a web-view page ahead, at its preload url. */
@RunWith(RobolectricTestRunner.class)
public class PagePreloadTaskTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("page_preload_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    @Test
    public void aWebViewPageIsPreloadedAtItsUrlAndANativePageIsNot() {
        // Both tasks share this state; the last argument stamps it with the current time.
        RuntimeState state = new RuntimeState(runtime, "test", false, System.currentTimeMillis());
        // Set before either task runs, so the second task sees the page as native.
        runtime.getRendererConfig().setRendererType("pages/native", RendererType.NATIVE);

        new PagePreloadTask(state, "pages/web", "pages/web?from=preload").run();
        new PagePreloadTask(state, "pages/native", null).run();
        // Runs every pending main-looper message, so anything the tasks posted to the main thread
        // has finished before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The key is the full preload URL with its query, not the page path.
        assertTrue(runtime.getWebViewPreloader().hasPreInit("pages/web?from=preload"));
        assertFalse(runtime.getWebViewPreloader().hasPreInit("pages/native"));
        // The page's renderer is made ahead too, for the page's start to find.
        assertTrue(((MSCWebViewRenderer) runtime.getRendererManager().getRenderer("pages/web")).preloaded);
        // No renderer is expected for the native page.
        assertNull(runtime.getRendererManager().getRenderer("pages/native"));
    }
}
