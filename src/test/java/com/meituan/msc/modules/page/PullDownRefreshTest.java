/*
 * The test builds a page by hand. It uses a fresh engine whose onPullDownRefresh event is
 * recorded, a PageManager pointed at that engine, and an MSCPageView that holds the page's
 * content. A PageRefreshLayout gets a TouchInterceptor and a PullDownRefreshListener for that
 * page. The layout then asks the page whether to take touches, and reports refreshes that reach
 * the engine's event bus. A single down event stands for the start of a pull.
 */
package com.meituan.msc.modules.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.meituan.msc.modules.api.msi.api.PullDownRefreshParam;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.page.widget.PageRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A page's pull-down refresh: a pull past the header tells the runtime, unless the page's content takes it. */
@RunWith(RobolectricTestRunner.class)
public class PullDownRefreshTest {

    /**
     * The data of each onPullDownRefresh event, in the order received.
     */
    private final List<Object> events = new ArrayList<>();
    private PageManager page;
    private ScrollView content;
    private PageRefreshLayout layout;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        com.meituan.msc.extern.MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        com.meituan.msc.extern.MSCEnvHelper.init(new com.meituan.retail.c.android.init.msc.MscEnvInfo(RuntimeEnvironment.getApplication()));
        MSCEngine runtime = new MSCEngine("refresh_app");
        runtime.getEventBus().subscribe("onPullDownRefresh", (event, data, extra) -> events.add(data));
        page = new PageManager(context);
        // The runtime and view holder are set directly on the page, without a container.
        page.runtime = runtime;
        page.webViewHolder = new MSCPageView(context, runtime, null, null, "pages/home/index");
        content = new ScrollView(context);
        page.webViewHolder.addView(content);
        // setTouchFilter returns the layout, which is why the call can be chained.
        layout = new PageRefreshLayout(context).setTouchFilter(new TouchInterceptor(page));
        layout.setOnRefreshListener(new PullDownRefreshListener(page));
    }

    private boolean intercepts() {
        // Sends one ACTION_DOWN at (10, 10). The result says whether the layout takes the touch
        // away from its children.
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void aRefreshTellsTheRuntimeAndHoldsThePagesTouchesUnlessItsContentIsScrolled() {
        // The first refresh sends one event, and its param carries this page's view id.
        layout.setRefreshing(true);
        assertTrue(layout.isRefreshing());
        assertEquals(1, events.size());
        assertEquals(page.getViewId(), ((PullDownRefreshParam) events.get(0)).pageId);
        // The content is an empty ScrollView, which cannot scroll up, so the layout takes the
        // touch.
        assertTrue(intercepts());

        page.webViewHolder.removeAllViews();
        // This view reports that it can scroll up (direction < 0), as content that is already
        // scrolled down would. The layout then leaves the touch to it.
        page.webViewHolder.addView(new android.view.View(content.getContext()) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0;
            }
        });
        assertFalse(intercepts());
        // Setting refreshing a second time sends no new event, so the count stays at 1.
        layout.setRefreshing(true);
        assertEquals(1, events.size());
    }
}
