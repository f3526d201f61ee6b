/*
 * Opens a real MSCActivity on a started runtime and drives page APIs and routes through a
 * TestContainer's bridge, checking the controller's page stack, page managers, root container
 * views and the engine's active page after each step. open creates and starts a runtime for an app
 * id with a one-page config, launches the activity on that app's home page, and attaches a
 * MsiHookInterceptor for the controller's engine to a new container. Each test calls open first,
 * because route, pageCall and tearDown all read the controller and container it sets. route sends
 * a one-argument call by name, and pageCall builds the request by hand to carry a page id and
 * asserts the call left no error.
 */
package com.meituan.msc.modules.api.msi.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.api.msi.api.PullDownRefreshParam;
import com.meituan.msc.modules.page.ContainerPageModule;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.page.render.webview.LoadHtmlTask;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.render.webview.impl.AccessibleWebView;
import com.meituan.msc.modules.page.render.webview.impl.MTWebViewImpl;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page routes through the bridge, by their metadata entries, on the top container's page stack. */
@RunWith(RobolectricTestRunner.class)
public class NavigationApiTest {

    private ContainerController controller;
    private TestContainer container;

    @After
    public void tearDown() {
        // Destroys the engine the controller holds when the test ends, which after routing is
        // still the one open attached.
        EngineManager.destroyRuntime(controller.engine, "test");
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private void route(String name, String key, Object value) {
        JsonObject args = new JsonObject();
        // Numbers go in as JSON numbers and anything else is cast to String, so delta is sent as 2
        // rather than "2"; a value of any other type would fail the cast.
        if (value instanceof Number) {
            args.addProperty(key, (Number) value);
        } else {
            args.addProperty(key, (String) value);
        }
        // Cleared before every route, so the check after the empty url sees only that call's
        // error.
        container.errorMsg = null;
        container.call("default", name, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MSCActivity open(String appId) throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        // The runtime is created and marked started before the activity exists, with a config
        // naming pages/home/index, the same path the intent targets.
        MSCEngine runtime = EngineManager.getOrCreateRuntime(appId, null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\"]}"));
        runtime.setStarted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", appId).putExtra("targetPath", "pages/home/index");
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        controller = activity.getController();
        container = new TestContainer(activity);
        container.bridge.addInterceptor(new MsiHookInterceptor(controller.engine));
        return activity;
    }

    private void pageCall(int pageId, String name, JsonObject args) {
        pageCall(pageId, name, args, "default");
    }

    /**
     * errorMsg is asserted null without being cleared first, so an error left by any earlier call
     * would also fail this check.
     */
    private void pageCall(int pageId, String name, JsonObject args, String scope) {
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", pageId);
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = scope;
        request.name = name;
        request.args = args;
        request.uiArgs = ui;
        request.setApiCallback(container);
        container.bridge.invoke(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.errorMsg);
    }

    /** The page the container opened answers the page APIs by its view id: pull-down refresh, scrolling, background and the loading view. */
    @Test
    public void theOpenedPageRunsItsPageApisByName() throws Exception {
        open("page_app");
        PageView page = controller.engine.getContainerPageManager().getActivePage();
        // After launch the active page is the one the intent's targetPath named.
        assertEquals("pages/home/index", page.getPagePath());
        List<Object> pulls = new ArrayList<>();
        // Keeps each onPullDownRefresh event's data so the test can check which page the refresh
        // was reported for.
        controller.engine.getEventBus().subscribe("onPullDownRefresh", (event, data, extra) -> pulls.add(data));
        pageCall(page.getId(), "startPullDownRefresh", new JsonObject());
        assertTrue(((ContainerPageModule) page).refreshLayout.isRefreshing());
        assertEquals(page.getId(), ((PullDownRefreshParam) pulls.get(0)).pageId);
        pageCall(page.getId(), "stopPullDownRefresh", new JsonObject());
        assertFalse(((ContainerPageModule) page).refreshLayout.isRefreshing());

        JsonObject scroll = new JsonObject();
        scroll.addProperty("scrollTop", 40);
        scroll.addProperty("duration", 300);
        pageCall(page.getId(), "pageScrollTo", scroll);
        // 40 dp converted with DisplayUtil.dpToPxRounded; at a density of 1.5 that is 60 pixels.
        assertEquals(DisplayUtil.dpToPxRounded(40), ((ContainerPageModule) page).refreshLayout.getScrollY());

        JsonObject color = new JsonObject();
        color.addProperty("backgroundColor", "#ff0000");
        pageCall(page.getId(), "setBackgroundColor", color);
        // The color lands on the page's inner page view as a ColorDrawable of 0xffff0000, not on
        // the refresh layout.
        assertEquals(0xffff0000, ((ColorDrawable) ((ContainerPageModule) page).page.getBackground()).getColor());

        // The config is swapped for one with loadingViewHideMode set to manual before
        // hideMSCLoadingView is sent in the "msc" scope, and the loading view is then found hidden
        // on the page view's parent page.
        controller.engine.getAppConfigModule().setConfig(new JSONObject(
                "{\"pages\":[\"pages/home/index\"],\"window\":{\"loadingViewHideMode\":\"manual\"}}"));
        pageCall(page.getId(), "hideMSCLoadingView", new JsonObject(), "msc");
        assertTrue(((MSCPageView) page.getPageView()).getParentPage().isLoadingHidden());
    }

    /** Each route's page has its view in the container's frame, shown alone, and its page module in front. */
    private void assertShown(String path, int count) {
        // Stack, page manager list and root container children must all hold the same count, for
        // instance 2 after one navigateTo from home.
        assertEquals(count, controller.pageStack.getPageCount());
        assertEquals(count, controller.getPageManagerModule().getPageManagers().size());
        assertEquals(count, controller.getRootContainer().getChildCount());
        PageView page = controller.engine.getContainerPageManager().getActivePage();
        assertEquals(path, page.getPagePath());
        assertEquals(android.view.View.VISIBLE, controller.pageStack.getTopPage().getVisibility());
        // The top page's view id must lead back to the engine's active page, tying the stack to
        // the engine's page manager.
        assertSame(page, controller.engine.getContainerPageManager().getPageByViewId(controller.pageStack.getTopPage().getViewId()));
    }

    @Test
    public void routesChangeTheContainersPageStackAndTheLastBackClosesIt() throws Exception {
        MSCActivity activity = open("route_app");
        PageView2 pages = controller.getPageManagerModule();
        // Starts from a single home page, so the routes below have a known stack to change.
        pages.reLaunch("pages/home/index", 0, new NavigationOptions.Builder().build());

        List<Object[]> appRoutes = new ArrayList<>();
        // Keeps each onAppRoute event's data and extra so the test can check the route's path and
        // the view id it names.
        controller.engine.getEventBus().subscribe("onAppRoute", (event, data, extra) -> appRoutes.add(new Object[]{data, extra}));
        route("navigateTo", "url", "pages/detail/index?id=1");
        assertEquals(1, appRoutes.size());
        assertEquals("pages/detail/index?id=1", appRoutes.get(0)[0]);
        // The event's extra is the view id of the page now on top of the stack.
        assertEquals(controller.pageStack.getTopPage().getViewId(), appRoutes.get(0)[1]);
        assertEquals(2, pages.getPageCount());
        assertEquals("pages/detail/index?id=1", pages.getTopPage().getPagePath());
        assertShown("pages/detail/index?id=1", 2);
        // redirectTo replaces the top page, so the count stays at 2 while the path changes.
        route("redirectTo", "url", "pages/cart/index");
        assertEquals(2, pages.getPageCount());
        assertEquals("pages/cart/index", pages.getTopPage().getPagePath());
        assertShown("pages/cart/index", 2);
        // reLaunch drops the stack to one page at the new path.
        route("reLaunch", "url", "pages/detail/index");
        assertEquals(1, pages.getPageCount());
        assertShown("pages/detail/index", 1);
        // switchTab to home also leaves a single page, now marked as a tab page.
        route("switchTab", "url", "pages/home/index");
        assertEquals(1, pages.getPageCount());
        assertTrue(pages.getTopPage().isTabPage());
        assertShown("pages/home/index", 1);
        // An empty url is refused with an error message.
        route("navigateTo", "url", "");
        assertEquals("url is empty", container.errorMsg);

        // Two more pages make three, and navigateBack with delta 2 pops both and returns to home
        // without closing the activity.
        route("navigateTo", "url", "pages/a/index");
        route("navigateTo", "url", "pages/b/index");
        route("navigateBack", "delta", 2);
        assertEquals(1, pages.getPageCount());
        assertShown("pages/home/index", 1);
        assertFalse(activity.isFinishing());
        // Going back from the last page leaves nothing to show, so the activity finishes.
        route("navigateBack", "delta", 1);
        assertTrue(activity.isFinishing());
    }

    /** A routed page's renderer has its own web view: its template loads there, and the page's scripts run there once it is loaded. */
    @Test
    public void aRoutedPagesRendererLoadsAndRunsScriptsInItsWebView() throws Exception {
        open("webview_app");
        // Set before navigateTo, so it is already on when the routed page and its renderer are
        // made.
        controller.engine.preInjectEnabled = true;
        route("navigateTo", "url", "pages/detail/index");
        MSCWebViewRenderer renderer = (MSCWebViewRenderer) controller.engine.getContainerPageManager().getActivePage().getRenderer();
        MTWebViewImpl pageWebView = (MTWebViewImpl) renderer.getWebViewWrapper();
        // Unwraps the renderer's wrapper down to the platform WebView so Robolectric's shadow can
        // report the loaded URL and evaluated scripts.
        WebView webView = ((AccessibleWebView) pageWebView.getWebView()).getSystemWebView();

        // Evaluated before any page is loaded, the script is held back and nothing reaches the web
        // view yet.
        renderer.scriptEvaluator.evaluate("window.early = 1", null);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // Loading page-frame.html releases the held script, so the last evaluated script is the
        // early one.
        new LoadHtmlTask(renderer, "page-frame.html", false).execute();
        assertEquals("page-frame.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("window.early = 1", shadowOf(webView).getLastEvaluatedJavascript());
        // Once the page is loaded, a new script goes to the web view straight away.
        renderer.scriptEvaluator.evaluate("window.late = 2", null);
        assertEquals("window.late = 2", shadowOf(webView).getLastEvaluatedJavascript());
        // The page's web view carries the app id it was opened for.
        assertEquals("webview_app", pageWebView.appId);
    }
}
