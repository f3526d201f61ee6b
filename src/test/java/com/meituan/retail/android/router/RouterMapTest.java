/*
 * Exercises Router.route against generated route tables. One table is registered in setUp, and
 * tests that need more register them or add a RouteEntry first. Each test builds a RouterRequest
 * for a link from either a resumed host activity or the application. It then checks the
 * RouterResult code and the intent Robolectric recorded as started from that context. tearDown
 * clears the last activity AppContext recorded. One test also sets up the live UriRouter to show
 * that a goods tap reaches its page through these tables.
 */
package com.meituan.retail.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.newhome.newmain.NewMainActivity;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailActivity;
import com.meituan.retail.c.android.mine.address.EditShippingAddressActivity;
import com.meituan.retail.c.android.router.RedirectGoodsDetailGeneralActivity;
import com.meituan.retail.c.android.trade.ui.blg.entrance.BlgEntranceActivity;
import com.meituan.retail.c.android.ui.goods.GoodsCartHelper;
import com.meituan.retail.c.android.webview.RetailWebActivity;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.shell.android.init.router.PortalJumpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The RouterMap router with one of its tables registered: routes open their activities and
 * actions, the route's interceptors run first, and a link no route takes goes on as a view intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterMapTest {
    /**
     * A plain resumed activity used as the routing context; whatever a route starts from it is
     * read back with shadowOf(host).
     */
    private Activity host;

    @After
    public void tearDown() {
        // The main-screen jumps are recorded for the next route's source parameters: forget them.
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Before
    public void setUp() {
        // The settings store, as StorageLaunchTask sets it up during attach (the store reads it).
        com.meituan.retail.core.android.app.AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        // Registers one generated table before each test; tests that need other routes register
        // further tables on top of it.
        new RouterMap15604082798822131768028().register();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a request holding only the context and the parsed link and routes it at once; the
     * result's code tells whether a route opened it.
     */
    private RouterResult route(android.content.Context context, String link) {
        return Router.route(RouterRequest.builder().context(context).uri(Uri.parse(link)).build());
    }

    @Test
    public void actionRouteOpensItsScreenWithTheLinksParameters() {
        // title and text are query parameters of the link and are expected as string extras of the
        // started intent.
        RouterResult result = route(host, "shopapp://www.shop.example/goodsdetail/prompt?title=Made&text=Here");

        assertEquals(Router.CODE_OPENED, result.getCode());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RedirectGoodsDetailGeneralActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Made", started.getStringExtra("title"));
        assertEquals("Here", started.getStringExtra("text"));
    }

    @Test
    public void mainRouteOpensTheMainScreenOnTheNamedTab() {
        // tab=category is expected as 1 in the int extra extra_tab; the default of -1 would show
        // the extra was missing.
        route(host, "shopapp://www.shop.example/main?tab=category");

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("extra_tab", -1));
    }

    @Test
    public void classActionRouteOpensTheClassItAnswers() {
        // The class-action route lives in a separate table, so it is registered here on top of the
        // setUp one.
        new RouterMap15471105774361330295111().register();

        assertEquals(Router.CODE_OPENED, route(host, "shopapp://www.shop.example/cls_edit_shipping_address").getCode());
        assertEquals(EditShippingAddressActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blgCaptureRouteOpensTheSelfCheckoutScanner() {
        // The capture route also needs its own table, registered here.
        new RouterMap15483422729361475866055().register();

        route(host, "shopapp://www.shop.example/blg/capture?poi_id=7");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BlgEntranceActivity.class.getName(), started.getComponent().getClassName());
        // The action ignores the link's parameters: the scanner opens in its lookup mode.
        assertNull(started.getExtras());
    }

    @Test
    public void webRoutesOpenTheWebPage() {
        // The url parameter is percent-encoded. The route is expected to decode it into extra_url
        // and pass from on as its own extra, leaving no url extra.
        route(host, "shopapp://www.shop.example/web?url=https%3A%2F%2Fpage.example%2Fa&from=home");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RetailWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/a", started.getStringExtra("extra_url"));
        assertEquals("home", started.getStringExtra("from"));
        assertNull(started.getStringExtra("url"));

        // feedback carries no url of its own; the web address it opens is expected to end in
        // fe/c/feedback.html.
        route(host, "shopapp://www.shop.example/feedback");
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("extra_url").endsWith("fe/c/feedback.html"));
        // The customer-service page names the user: the account, as the start sets it up.
        com.meituan.retail.c.android.account.RetailAccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        route(host, "shopapp://www.shop.example/customer_server");
        assertEquals(RetailWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void schemeRouteTakesEveryPathButAPathRouteWins() {
        // A route with scheme http and empty host and path. /some/page has no route of its own, so
        // the link falls to this entry, while /main has one and opens NewMainActivity.
        Router.addRoute(new RouteEntry("http", "", "", RedirectGoodsDetailGeneralActivity.class.getName()));

        assertEquals(Router.CODE_OPENED, route(host, "http://any.example/some/page").getCode());
        assertEquals(RedirectGoodsDetailGeneralActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        route(host, "http://any.example/main");
        assertEquals(NewMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityRouteFromTheApplicationOpensItsScreenInANewTask() {
        // The same catch-all http route as the previous test, routed this time from the
        // application.
        Router.addRoute(new RouteEntry("http", "", "", RedirectGoodsDetailGeneralActivity.class.getName()));

        assertEquals(Router.CODE_OPENED, route(RuntimeEnvironment.getApplication(), "http://any.example/some/page").getCode());
        // A start from the application is recorded on the application's shadow, not the host's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RedirectGoodsDetailGeneralActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // route must add it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void linkWithNoRouteGoesOnAsAViewIntentOfTheApp() {
        // No table has this path, so the router reports not found and passes the link on.
        RouterResult result = route(host, "shopapp://www.shop.example/no/such/page");

        assertEquals(Router.CODE_NOT_FOUND, result.getCode());
        // The fallback is a view intent bound to this app's package and marked with RouterFrom set
        // to not_process.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(host.getPackageName(), started.getPackage());
        assertEquals("not_process", started.getStringExtra("RouterFrom"));
    }

    @Test
    public void cameraRouteStopsWithoutAScreenToAskFrom() {
        // With only the application as context, the camera route stops with code -300 and nothing
        // is started.
        RouterResult result = route(RuntimeEnvironment.getApplication(), "shopapp://www.shop.example/scancode/launch");

        assertEquals(-300, result.getCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void goodsTapOpensTheGoodsPageThroughTheTablesTheLiveRouterLacks() {
        // The live router as RouterInitializer sets it up, with its error callback that shows the
        // result code over the current screen; its tables have no /goods_detail_local.
        com.sankuai.waimai.router.UriRouter.init(new com.sankuai.waimai.router.common.RouterRoot(
                RuntimeEnvironment.getApplication(), "shopapp", "www.shop.example").setGlobalListener(new PortalJumpCallback()));
        // Sets the context as the application's start does before any screen.
        com.meituan.msc.extern.MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // Marks the host as the resumed activity, since the error callback shows its message over
        // the current screen; finally pauses it again so the tracker does not keep it.
        ActivityTracker.getInstance().onActivityResumed(host);
        try {
            // Opens the detail of sku 50001; the started intent is checked for that sku and for
            // request id req-1.
            GoodsCartHelper.openDetail(host, 1001, 50001, "req-1", "hot", "home_like");
            // Runs the work posted to the main looper so the page is started before the intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(50001, started.getLongExtra("extra_sku_id", -1));
            assertEquals("req-1", started.getStringExtra("extra_request_id"));
            // No view shows (404), so the error callback did not put a not-found code over the
            // screen.
            assertFalse(showsText(host.getWindow().getDecorView(), "(404)"));
        } finally {
            ActivityTracker.getInstance().onActivityPaused(host);
        }
    }

    /**
     * Depth-first walk of the view tree: returns true as soon as a TextView's text contains the
     * string, and false once every child of every group has been searched.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cameraRouteGoesOnOnceThePermissionIsHeld() {
        // Grants CAMERA to the application so the camera route's interceptor finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The interceptor lets it through to the scanner screen.
        assertEquals(Router.CODE_OPENED, route(host, "shopapp://www.shop.example/scancode/launch").getCode());
        assertEquals("com.meituan.retail.c.android.webview.RetailCaptureActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
