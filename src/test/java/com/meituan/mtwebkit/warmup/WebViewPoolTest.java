/*
 * Tests the web view warm-up pool and the render-process-gone notice. getOrCreateWebView returns a
 * view at once and leaves the pool empty; the pool fills only after the main looper goes idle, and
 * the next call takes that pooled view. RenderProcessGoneNotifier reaches views registered in
 * MultiProcessManager.attachedWebViews and tells their clients. Running it twice still tells a
 * client once and leaves renderProcessAvailable false.
 */
package com.meituan.mtwebkit.warmup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.meituan.mtwebkit.MTRenderProcessGoneDetail;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.MTWebViewClient;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;
import com.meituan.mtwebkit.internal.process.MultiProcessManager;
import com.meituan.mtwebkit.internal.process.RenderProcessGoneNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Web views for pages: the pool hands one out at once and makes the next while the main thread
 * is idle; when the render process goes, each attached view's client is told once.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPoolTest {

    @Test
    public void thePoolRefillsWhileTheMainThreadIsIdle() {
        // The host hands the kernel its env info when it starts the SDK.
        EnvInfoProvider.getInstance().setEnvInfo(new EnvInfo() {
            @Override
            public Context getApplicationContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public int getAppID() {
                return 7;
            }

            @Override
            public String getChannel() {
                return "test";
            }

            @Override
            public String getUserId() {
                return "1";
            }

            @Override
            public String getUUID() {
                return "uuid";
            }

            @Override
            public long getCityId() {
                return 10;
            }
        });
        // The first request finds the pool empty, builds a view on the spot and leaves the pool at
        // size 0.
        WebViewPool pool = WebViewPool.getInstance();
        MTWebView first = pool.getOrCreateWebView(RuntimeEnvironment.getApplication());
        assertNotNull(first);
        assertEquals(0, pool.pool.size());
        // The main thread runs its queue and then goes idle.
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        // Idling drains the main queue; only after this must the pool hold a view.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pool.isPoolNonEmpty());
        Object pooled = pool.pool.peekFirst();
        // The second request hands out the pooled head instead of building one, and that view
        // differs from the first.
        assertSame(pooled, pool.getOrCreateWebView(RuntimeEnvironment.getApplication()));
        assertNotSame(first, pooled);
    }

    @Test
    public void aGoneRenderProcessIsToldToEachAttachedView() {
        // A plain view whose client records each detail and returns true.
        MTWebView view = new MTWebView(RuntimeEnvironment.getApplication(), null, 0);
        List<MTRenderProcessGoneDetail> told = new ArrayList<>();
        view.setWebViewClient(new MTWebViewClient() {
            @Override
            public boolean onRenderProcessGone(MTWebView gone, MTRenderProcessGoneDetail detail) {
                told.add(detail);
                return true;
            }
        });
        // Registering the view is what lets the notifier reach it.
        MultiProcessManager.attachedWebViews.put(view, Boolean.TRUE);
        new RenderProcessGoneNotifier().run();
        // A second run must not notify again: told keeps a single entry, and its didCrash is true.
        new RenderProcessGoneNotifier().run();
        assertEquals(1, told.size());
        assertTrue(told.get(0).didCrash());
        assertEquals(Boolean.FALSE, MultiProcessManager.renderProcessAvailable);
    }
}
