/*
 * Drives each interceptor through a fresh router root, using a PageUriRequest from a real
 * Robolectric activity. The outcome is read from a Results listener, whose events read as "code
 * uri", and from the next intent the shadow application saw started. Account state comes from an
 * IAccountManager proxy whose login flag, login-call count and listener list the tests control,
 * and the current store is set directly on PoiManager2. Tests that need store lookups start a
 * local RetailBackend, build the network module with useBackend and poll with await, because the
 * answers arrive off the main thread. tearDown resets every singleton a test may touch.
 */
package com.meituan.retail.elephant.initimpl.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.mrn.router.whitelist.MrnRouteWhitelist;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.app.android.init.PermissionInit;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The router's global interceptors that RouterInitializer adds, each in the router's chain before
 * the registered table (its /face_pay route opens the payment link).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteInterceptorsTest {
    /**
     * Its scheme and host match the RouterRoot each route call builds, so that root handles it.
     */
    private static final String FACE_PAY = "shopapp://www.shop.example/face_pay";

    /** Results as the route's listener gets them: code and the uri the request ended with. */
    static final class Results implements RouteResultListener {
        /**
         * Each completion adds one entry, so the size counts how many times the route ended; an
         * empty list means the route is still pending.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The request as it finished, possibly rewritten by an interceptor; tests read its final
         * uri and extras here.
         */
        RoutingRequest last;

        @Override
        public void onSuccess(@NonNull RoutingRequest request) {
            last = request;
            // Success is recorded as code 200 so both outcomes share one format.
            events.add("200 " + request.uri());
        }

        @Override
        public void onError(@NonNull RoutingRequest request, int resultCode) {
            last = request;
            events.add(resultCode + " " + request.uri());
        }
    }

    /** React Native's maps are native (its JNI library can't load on the JVM); its Java map stands in. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    private Application app;
    /**
     * Read and written by the account proxy: loggedIn answers isLogin, loginCalls counts login,
     * and accountListeners keeps what interceptors register so the test can fire login events
     * itself.
     */
    private boolean loggedIn;
    private int loginCalls;
    private final List<IAccountManager.OnAccountChangedListener> accountListeners = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        // No main-screen jump of an earlier test is pending (it would skip the source parameters).
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
        // The account service the launch sets (AccountInitializer); here one whose state the test sets.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isLogin":
                            return loggedIn;
                        case "login":
                            loginCalls++;
                            return null;
                        // Keeping the listener lets a test call onLogin or onLoginCanceled
                        // directly; the tests check with isEmpty that the interceptor removes it
                        // afterwards.
                        case "addOnAccountChangeListener":
                            accountListeners.add((IAccountManager.OnAccountChangedListener) args[0]);
                            return null;
                        case "removeOnAccountChangeListener":
                            accountListeners.remove(args[0]);
                            return null;
                        default:
                            return null;
                    }
                }));
    }

    @After
    public void tearDown() throws Exception {
        // Each line undoes state a test can leave on a shared singleton: account manager, config,
        // source, live id, chosen store, whitelist, app info, network interceptors and the cached
        // Retrofit.
        AppInitManager.getInstance().setAccountManager(null);
        AppInitManager.setConfig(null);
        AppInitManager.getEnvironment().setMcSource(null);
        AppInitManager.getEnvironment().setLiveId(null);
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        MrnRouteWhitelist.update(app, new JSONObject());
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
    }

    private Results route(String uri, UriInterceptor... interceptors) {
        // Without a given context, the route starts from a freshly built and set-up activity.
        return route(Robolectric.buildActivity(Activity.class).setup().get(), uri, interceptors);
    }

    private Results route(Context from, String uri, UriInterceptor... interceptors) {
        // A new root per call, holding only the interceptors passed in, keeps one test's chain out
        // of the next; UriRouter.init installs it as the global router.
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        for (UriInterceptor interceptor : interceptors) {
            root.addInterceptor(interceptor);
        }
        com.sankuai.waimai.router.UriRouter.init(root);
        Results results = new Results();
        // start returns at once. The results fill in when the chain completes, which comes later
        // for interceptors that wait on a login or a store lookup.
        new PageUriRequest(from, uri).setCompleteListener(results).start();
        return results;
    }

    private Intent opened() {
        // getNextStartedActivity removes the oldest started intent, so each call consumes one;
        // null means nothing was started since the last read.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Makes current a store whose location lists one store with the given id; after
     * chooseStore(1), getPoiId2 is expected to report 1.
     */
    private static void chooseStore(long poiId) {
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
    }

    /** The app's network module as the launch sets it up (NetworkInitTask), on the local backend. */
    private void useBackend() {
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
    }

    /** Runs the main looper until the route ends (the store lookups answer on another thread). */
    private static Results await(Results results) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds, each running due main-looper work and
        // stopping at the first event. On timeout the caller's asserts see the empty list.
        for (int n = 0; n < 200 && results.events.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return results;
    }

    @Test
    public void loginIsAskedOnlyForNeedLoginOneAndTheRouteGoesOnOnceLoggedIn() {
        // need_login is 2, not 1, so the route completes at once with no login prompt and opens
        // the page.
        assertEquals("[200 " + FACE_PAY + "?need_login=2]", route(FACE_PAY + "?need_login=2", new LoginCheckInterceptor()).events.toString());
        assertTrue(opened() != null);

        // With need_login=1 and isLogin false, the interceptor calls login once and holds the
        // route, opening nothing until an account listener fires.
        Results waiting = route(FACE_PAY + "?need_login=1", new LoginCheckInterceptor());
        assertEquals(1, loginCalls);
        assertTrue(waiting.events.isEmpty());
        assertNull(opened());
        // isLogin must already answer true when onLogin fires; the route then resumes, opens the
        // page, and the interceptor drops its listener.
        loggedIn = true;
        accountListeners.get(0).onLogin(null);
        assertEquals(1, waiting.events.size());
        assertTrue(opened() != null);
        assertTrue(accountListeners.isEmpty());

        // Now signed in, the same link passes straight through and loginCalls stays at 1.
        assertEquals(1, route(FACE_PAY + "?need_login=1", new LoginCheckInterceptor()).events.size());
        assertEquals(1, loginCalls);
    }

    @Test
    public void cancellingLoginEndsTheRouteWithoutOpeningIt() {
        Results cancelled = route(FACE_PAY + "?need_login=1", new LoginCheckInterceptor());
        // A cancelled login still completes the route with 200, but no page opens and the listener
        // is removed.
        accountListeners.get(0).onLoginCanceled();
        assertEquals("[200 " + FACE_PAY + "?need_login=1]", cancelled.events.toString());
        assertNull(opened());
        assertTrue(accountListeners.isEmpty());
    }

    @Test
    public void goodsDetailLinksGoOnlineOrOfflineByBarCodeAndNeedASku() {
        // Without bar_code the detail link becomes goodsdetail/online with its query kept, and
        // with one it becomes goodsdetail/offline. Without selected_sku_id the link is left as it
        // was and completes.
        assertEquals("shopapp://www.shop.example/goodsdetail/online?selected_sku_id=5",
                route("shopapp://www.shop.example/detail?selected_sku_id=5", new GoodsDetailRouteInterceptor()).last.uri().toString());
        assertEquals("/goodsdetail/offline",
                route("shopapp://www.shop.example/detail?selected_sku_id=5&bar_code=69", new GoodsDetailRouteInterceptor()).last.uri().getPath());
        Results noSku = route("shopapp://www.shop.example/detail?bar_code=69", new GoodsDetailRouteInterceptor());
        assertEquals("[200 shopapp://www.shop.example/detail?bar_code=69]", noSku.events.toString());
    }

    @Test
    public void aWhitelistedPathOpensAsItsMrnPage() throws Exception {
        // Version codes 0 to Integer.MAX_VALUE cover any app version, so the entry always applies.
        MrnRouteWhitelist.update(app, new JSONObject("{\"/face_pay\":{\"enable\":true,\"lowVersionCode\":0,"
                + "\"highVersionCode\":2147483647,\"entryName\":\"pay\",\"componentName\":\"face\"}}"));
        Results rewritten = route(FACE_PAY + "?order=7", new MrnWhitelistInterceptor());
        // The path becomes /mrn, entry and component come first and the link's own query follows;
        // without the interceptor the path stays /face_pay.
        assertEquals("shopapp://www.shop.example/mrn?mrn_entry=pay&mrn_component=face&order=7", rewritten.last.uri().toString());
        assertEquals("/face_pay", route(FACE_PAY + "?order=7").last.uri().getPath());
    }

    @Test
    public void withoutAStoreLinksWaitForLocatingFirst() {
        // The context the MSC core provider sets in every process; the locator reads it.
        MSCEnvHelper.setContext(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // With no store chosen, the interceptor holds the link (no event, nothing opened). /main
        // passes, and once a store is set the same link completes.
        Results waiting = route(screen, FACE_PAY, new NewHomeRedirectInterceptor());
        assertTrue(waiting.events.isEmpty());
        assertNull(opened());

        assertEquals(1, route(screen, "shopapp://www.shop.example/main", new NewHomeRedirectInterceptor()).events.size());

        chooseStore(1);
        assertEquals(1, route(screen, FACE_PAY, new NewHomeRedirectInterceptor()).events.size());
    }

    @Test
    public void linksWithoutAStoreListOrForTheChosenStorePass() {
        chooseStore(1);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // With store 1 chosen, a link without poiList and a link whose poiList includes 1 both
        // complete.
        assertEquals(1, route(screen, FACE_PAY + "?order=7", new PoiSwitchInterceptor()).events.size());
        assertEquals(1, route(screen, FACE_PAY + "?poiList=3,1", new PoiSwitchInterceptor()).events.size());
    }

    @Test
    public void aLinkForOtherStoresSwitchesToTheFirstTheBackendFindsAndGoesOn() throws Exception {
        RetailBackend backend = RetailBackend.start();
        try {
            useBackend();
            chooseStore(1);
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // Store 1 is not in 1002,1001, so the interceptor asks the backend, switches to 1002,
            // the first store found, and continues the link with poiList renamed to notIntercept.
            Results switched = await(route(screen, FACE_PAY + "?poiList=1002,1001", new PoiSwitchInterceptor()));
            assertEquals("[200 " + FACE_PAY + "?notIntercept=1002,1001]", switched.events.toString());
            assertEquals(1002, PoiManager2.getInstance().getPoiId2());
            assertEquals("1002,1001", opened().getData().getQueryParameter("notIntercept"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aLinkForOtherStoresGoesOnWhenTheStoreLookupFails() throws Exception {
        RetailBackend backend = RetailBackend.start();
        // The URL is read before stop and put back afterwards, so the network module points at a
        // backend that no longer answers.
        String url = System.getProperty(RetailBackend.URL_PROPERTY);
        // The backend is gone: the lookup of the link's stores fails.
        backend.stop();
        System.setProperty(RetailBackend.URL_PROPERTY, url);
        try {
            useBackend();
            chooseStore(1);
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            Results failed = await(route(screen, FACE_PAY + "?poiList=1002,1001", new PoiSwitchInterceptor()));
            assertEquals(1, failed.events.size());
            // A failed lookup still completes the route once and leaves store 1 chosen.
            assertEquals(1, PoiManager2.getInstance().getPoiId2());
        } finally {
            System.clearProperty(RetailBackend.URL_PROPERTY);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.facebook.react.bridge", shadows = ShadowArguments.class)
    public void aLinkNamingItsStoreSetsItOrGoesHomeWhenTheStoreIsUnknown() throws Exception {
        RetailBackend backend = RetailBackend.start();
        try {
            useBackend();
            chooseStore(1);
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // specified_poi=1 sets the link's own store, so 1002 becomes current and the opened
            // page has the examplepayment scheme.
            Results specified = await(route(screen, FACE_PAY + "?poiList=1002&specified_poi=1", new PoiSwitchInterceptor()));
            assertEquals(1, specified.events.size());
            assertEquals(1002, PoiManager2.getInstance().getPoiId2());
            assertEquals("examplepayment", opened().getData().getScheme());

            // An unknown store ends the route without following the link and sends the user home
            // (/main, which the mini-program home, already running, answers).
            Results unknown = await(route(screen, FACE_PAY + "?poiList=4242&specified_poi=1", new PoiSwitchInterceptor()));
            assertEquals(1, unknown.events.size());
            assertEquals(1002, PoiManager2.getInstance().getPoiId2());
            assertNull(opened());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aSignedInUsersJumpErrorShowsNoRequestDetailInAReleaseBuild() {
        // A release build's start with a user signed in: RouterInitializer sets up the live router.
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        com.meituan.passport.pojo.User user = new com.meituan.passport.pojo.User();
        user.id = 42;
        user.token = "t42";
        // Signs a user in for the error path; finally logs out so later tests start signed out.
        com.meituan.passport.UserCenter.getInstance(app).loginSuccess(user);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks screen as the resumed activity so the error can show on it; finally pauses it
        // again.
        com.meituan.retail.core.android.app.ActivityTracker.getInstance().onActivityResumed(screen);
        try {
            new com.meituan.retail.shell.android.init.router.RouterInitializer().init(app);
            // Its root with the error callback, without the global interceptors (each tested above).
            com.sankuai.waimai.router.UriRouter.init(new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example")
                    .setGlobalListener(new com.meituan.retail.shell.android.init.router.PortalJumpCallback()));
            // Nothing matches no_such_page, so the router reports 404 to the global listener.
            new PageUriRequest(screen, "shopapp://www.shop.example/no_such_page?order=7").start();
            shadowOf(Looper.getMainLooper()).idle();

            // The router's message and the code, without the request appended below them.
            assertEquals("no route for shopapp://www.shop.example/no_such_page?order=7(404)",
                    shownText(screen.getWindow().getDecorView()));
        } finally {
            com.meituan.retail.core.android.app.ActivityTracker.getInstance().onActivityPaused(screen);
            com.meituan.passport.UserCenter.getInstance(app).logout(0);
        }
    }

    /**
     * Joins the text of every TextView under the view, depth first in child order. Leaves that are
     * not TextViews add nothing, so the decor view yields only the text shown.
     */
    private static String shownText(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void queryValuesAndSourceGoIntoTheExtrasAndTheSourceIsKept() {
        // PermissionInit serves as the app config. The source and live id are written to the
        // shared environment, which tearDown resets.
        AppInitManager.setConfig(new PermissionInit());
        Results routed = route(FACE_PAY + "?order=7&mc_source=push&liveId=9", new RouterParamsHandler());
        // The router keeps the activity extras on the request under this field key. order=7
        // arrives as the string "7", and a from value of 2 is expected.
        Bundle extras = routed.last.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        assertEquals("7", extras.getString("order"));
        assertEquals(2, extras.getInt("com.sankuai.waimai.router.from"));
        assertEquals("push", AppInitManager.getEnvironment().getMcSource());
        assertEquals("9", AppInitManager.getEnvironment().getLiveId());
    }
}
