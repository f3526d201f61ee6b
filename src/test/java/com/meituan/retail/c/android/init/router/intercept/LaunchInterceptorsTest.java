/*
 * Routes one page request through a RouterRoot that carries the launch interceptors, and records
 * how the request ends. An external link on the root's own host is expected to gain m_launch=1,
 * end with 200 and start a main-page intent whose transfer bundle holds the target intent with its
 * query values as extras. A foreign host keeps its uri. An internal request with no route ends
 * with 404 and starts nothing. A splash in state 1 holds the request until dispatchFinish. setUp
 * and tearDown install and clear the shared app context, config and splash singleton around each
 * test.
 */
package com.meituan.retail.c.android.init.router.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.retail.android.plugin.MainPageLifecycle;
import com.meituan.retail.android.plugin.SplashPresenter;
import com.meituan.retail.app.android.init.PermissionInit;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.router.RouterParamsHandler;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch interceptors RouterInitializer adds, in its order, with RouterParamsHandler (which
 * hands the source on to the extras), in the router's chain. The target, /no_route, is in no
 * table: a route that gets past them ends with 404.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchInterceptorsTest {
    /**
     * The homeSnapshotHelper in place before the splash test replaced it, restored in tearDown; it
     * stays null in tests that leave the singleton alone, and tearDown then skips the restore.
     */
    private SplashPresenter savedSplash;

    @Before
    public void setUp() {
        // The app context the launch hands the home page's helpers (RetailApplication.attachBaseContext).
        PageRenderUtils.setAppContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        AppInitManager.setConfig(new PermissionInit());
    }

    @After
    public void tearDown() {
        // AppInitManager's config is static state, so it is set back to null for the tests that
        // follow.
        AppInitManager.setConfig(null);
        if (savedSplash != null) {
            MainPageLifecycle.getInstance().homeSnapshotHelper = savedSplash;
        }
        PageRenderUtils.setAppContext(null);
    }

    private List<RoutingRequest> route(String uri, int from) {
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(
                RuntimeEnvironment.getApplication(), "shopapp", "www.shop.example");
        // Added in RouterInitializer's order, so the launch flag is set before the splash check
        // and app init, and the params handler runs before the jump filter.
        root.addInterceptor(new LaunchFlagInterceptor());
        root.addInterceptor(new CheckSplashInterceptor());
        root.addInterceptor(new AppInitInterceptor());
        root.addInterceptor(new RouterParamsHandler());
        root.addInterceptor(new InnerJumpFilter());
        root.addInterceptor(new RouterInterceptorBase());
        com.sankuai.waimai.router.UriRouter.init(root);
        final List<RoutingRequest> ended = new ArrayList<>();
        // Success and error both record the request, so each test reads the outcome from the
        // request's result code rather than from which callback fired.
        new PageUriRequest(Robolectric.buildActivity(Activity.class).get(), uri).setFrom(from).setCompleteListener(new RouteResultListener() {
            @Override
            public void onSuccess(@NonNull RoutingRequest request) {
                ended.add(request);
            }

            @Override
            public void onError(@NonNull RoutingRequest request, int resultCode) {
                ended.add(request);
            }
        }).start();
        return ended;
    }

    @Test
    public void externalLinksAreMarkedAsLaunchesAndOpenThroughTheMainPage() {
        // A FROM_EXTERNAL request on the root's own host is expected to end with 200 and the extra
        // query m_launch=1 even though no_route has no handler, because it is started through the
        // main page.
        RoutingRequest external = route("shopapp://www.shop.example/no_route?a=1", PageUriRequest.FROM_EXTERNAL).get(0);
        assertEquals(200, external.getResultCode());
        assertEquals("shopapp://www.shop.example/no_route?a=1&m_launch=1", external.uri().toString());
        // The target intent travels in the transfer_iretail bundle under
        // KEY_TRANSFER_IRETAIL_INTENT. Its query a=1 must reappear as a string extra, and
        // open_by_main must be absent or 0.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent target = main.getBundleExtra("transfer_iretail").getParcelable("KEY_TRANSFER_IRETAIL_INTENT");
        assertEquals(external.uri(), target.getData());
        assertEquals("1", target.getStringExtra("a"));
        assertEquals(0, target.getIntExtra("open_by_main", 0));

        assertEquals("shopapp://other.example/web?url=x",
                route("shopapp://other.example/web?url=x", PageUriRequest.FROM_EXTERNAL).get(0).uri().toString());
        // Drains whatever this route started, so the null check below sees only what the internal
        // request starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For a FROM_INTERNAL request nothing redirects the route, so it reaches the empty table
        // and ends with 404.
        RoutingRequest inner = route("shopapp://www.shop.example/no_route", PageUriRequest.FROM_INTERNAL).get(0);
        assertEquals(404, inner.getResultCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void whileTheSplashShowsTheRouteWaitsForItsEnd() {
        // With the splash's state set to 1, the test expects the chain to park the request instead
        // of completing it.
        SplashPresenter splash = new SplashPresenter();
        splash.state = 1;
        savedSplash = MainPageLifecycle.getInstance().homeSnapshotHelper;
        MainPageLifecycle.getInstance().homeSnapshotHelper = splash;

        List<RoutingRequest> ended = route("shopapp://www.shop.example/no_route", PageUriRequest.FROM_INTERNAL);
        assertTrue(ended.isEmpty());
        // Ending the splash resumes the parked request. Exactly one completion must then arrive,
        // and the splash must have dropped its finish listener.
        SplashPresenter.dispatchFinish(splash, null, 0);
        assertEquals(1, ended.size());
        assertTrue(splash.finishListeners.isEmpty());
    }
}
