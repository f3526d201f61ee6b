/*
 * Tests run the stack tasks directly on a PageStackManager built over a fresh engine, with no
 * container or activity. The instance initializer subscribes to the engine's page-start event,
 * recording the data (a page's view id) and the extra (the open type) of each start. Each test can
 * then check which page start was announced, and how. Pages are pushed with createPage, and each
 * task is then run synchronously with run().
 */
package com.meituan.msc.modules.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meituan.msc.modules.container.PageRoute;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** reLaunch, redirectTo and the start of a route's page change the container's page stack. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTaskTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own engine,
     * stack and list of starts.
     */
    private final MSCEngine engine = new MSCEngine("stack_app");
    private final PageStackManager stack = new PageStackManager(RuntimeEnvironment.getApplication(), engine);
    /**
     * Each entry holds the event's data and then its extra.
     */
    private final List<Object[]> started = new ArrayList<>();

    {
        // Subscribed in the initializer, so the listener is in place before any task runs.
        engine.getEventBus().subscribe(PageStackManager.EVENT_PAGE_START,
                (event, data, extra) -> started.add(new Object[]{data, extra}));
    }

    @Test
    public void reLaunchReplacesTheTopPageAndTellsTheRuntime() {
        // The app launch page, which reLaunch is expected to replace.
        PageManager first = stack.createPage(new PageRoute("pages/index", "appLaunch"), null, null, false);
        PageRoute route = new PageRoute("pages/order?id=3", "reLaunch");

        // run() executes on the test thread, so the stack can be checked right after it returns.
        new ReLaunchTask(stack, route).run();

        assertEquals(1, stack.getPageCount());
        PageManager top = stack.getTopPage();
        assertNotSame(first, top);
        assertSame(route, top.getRoute());
        assertEquals(1, started.size());
        // The start event's data is the new top page's view id, and its extra is the route's open
        // type.
        assertEquals(top.getViewId(), started.get(0)[0]);
        assertEquals("reLaunch", started.get(0)[1]);
    }

    @Test
    public void redirectReplacesOnlyTheTopPageAndShowsTheNewOne() {
        PageManager home = stack.createPage(new PageRoute("pages/index", "appLaunch"), null, null, false);
        // Two pages now: home at the bottom and list on top.
        stack.createPage(new PageRoute("pages/list", "navigateTo"), null, null, false);

        new RedirectToTask(stack, new PageRoute("pages/detail", "redirectTo")).run();

        // Redirect replaces list and leaves home below it, so the count stays at 2.
        assertEquals(2, stack.getPageCount());
        PageManager top = stack.getTopPage();
        assertEquals("pages/detail", top.getRoute().url);
        assertEquals(View.VISIBLE, top.getVisibility());
        // The page beneath the new top is hidden as GONE.
        assertEquals(View.GONE, home.getVisibility());
        assertEquals("redirectTo", started.get(0)[1]);
    }

    @Test
    public void redirectOfTheOnlyPageKeepsTheNewPage() {
        // A stack of one page. The redirect must still leave one page, the new one.
        stack.createPage(new PageRoute("pages/index", "appLaunch"), null, null, false);

        new RedirectToTask(stack, new PageRoute("pages/detail", "redirectTo")).run();

        assertEquals(1, stack.getPageCount());
        assertEquals("pages/detail", stack.getTopPage().getRoute().url);
    }

    @Test
    public void aReusedPageIsResetBeforeTheRedirect() {
        // A page to reuse, given one child so the reset can be seen to clear it.
        PageManager reuse = new PageManager(RuntimeEnvironment.getApplication());
        reuse.addView(new View(RuntimeEnvironment.getApplication()));

        // Given a page to reuse, createRedirectPage returns that same object, marked reused.
        PageManager page = stack.createRedirectPage(new PageRoute("pages/a", "redirectTo"), reuse, true, false);

        assertSame(reuse, page);
        assertTrue(page.reused);
        page.resetForReuse();
        assertEquals(0, page.getChildCount());
    }

    @Test
    public void startPageRunsTheRouteStartOnlyWhenItHasOne() {
        final int[] runs = {0};
        // The first task has a callback that counts its runs; the second has null and runs without
        // error, so the count ends at 1.
        new StartPageTask(new PageStackManager.StartPageTaskOfRoute(stack, 7, () -> runs[0]++)).run();
        new StartPageTask(new PageStackManager.StartPageTaskOfRoute(stack, 8, null)).run();
        assertEquals(1, runs[0]);
    }
}
