package com.meituan.retail.elephant.initimpl.router.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.retail.android.mall.msc.MallMSCActivity;
import com.meituan.retail.android.newhome.newmain.NewMainActivity;
import com.meituan.retail.c.android.newhome.main2.Tab;
import com.meituan.retail.c.android.trade.order.TransferPayActivity;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeChecker;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeEntry;
import com.meituan.retail.android.report.trace.TraceWriter;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.core.android.app.AppConfig;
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The routes of the table the app registers (DeskDataUtils.registerRouters(), which the router's
 * registry runs on first use), routed from a screen as the app's own links are.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredRoutesTest {
    /**
     * Prefix that route() puts before every path; its scheme and host match the ones given to
     * RouterRoot in setUp, so requests reach that root's table.
     */
    private static final String BASE = "shopapp://www.shop.example";

    private Activity host;
    /**
     * Read by the account proxy for every boolean-returning method, so setting it to true makes
     * all of them answer true at once; it starts false, a signed-out user.
     */
    private boolean loggedIn;
    /**
     * Counts proxy calls named login; the order-pay test expects exactly one after routing while
     * signed out.
     */
    private int loginCalls;

    @Before
    public void setUp() {
        // The settings store, as StorageLaunchTask sets it up during attach (the store reads it).
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        // An account service (signed out unless a test signs in) and the statistics channel, as the launch sets them.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAccountManager.class}, (proxy, method, args) -> {
                    // Every call on the proxy comes through this handler: it counts login calls,
                    // answers boolean methods with loggedIn and answers methods of any other
                    // return type with null.
                    loginCalls += method.getName().equals("login") ? 1 : 0;
                    return method.getReturnType() == boolean.class ? loggedIn : null;
                }));
        TraceWriter.getInstance().setChannel(Statistics.getChannel());
        // The router as RouterInitializer sets it up (no global interceptors: those have their own tests).
        com.sankuai.waimai.router.UriRouter.init(new com.sankuai.waimai.router.common.RouterRoot(
                RuntimeEnvironment.getApplication(), "shopapp", "www.shop.example"));
        // A set-up activity to start requests from; its shadow records the intents they start,
        // which next() reads.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These singletons outlive the test's Application, so each one is reset here; otherwise a
        // later test would see this test's account proxy, channel or upgrade manager.
        AppInitManager.getInstance().setAccountManager(null);
        TraceWriter.getInstance().setChannel(null);
        AppInitManager.setUpgradeManager(null);
        UpgradeManager.getInstance().setDialogListener(null);
        // the update screen inits the upgrade SDK with this test's application
        com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeLaunchTask.upgradeInitialized = false;
    }

    /**
     * Starts a request for BASE + path and returns the codes its complete listener recorded: 200
     * on success, or the router's result code on error. The list is read right after start(), so
     * it holds only what the request reported by then. An empty list means the request had not
     * completed, as when order pay waits for a login.
     */
    private List<Integer> route(String path) {
        final List<Integer> codes = new ArrayList<>();
        new PageUriRequest(host, BASE + path).setCompleteListener(new RouteResultListener() {
            @Override
            public void onSuccess(@NonNull RoutingRequest request) {
                codes.add(200);
            }

            @Override
            public void onError(@NonNull RoutingRequest request, int resultCode) {
                codes.add(resultCode);
            }
        }).start();
        return codes;
    }

    private Intent next() {
        // Each call removes the intent from the shadow's queue, so the next call sees a later
        // start, or null when nothing else was started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void webOpensTheWebScreenWithTheUrlAndOtherQueryValues() {
        // The url value is encoded so that its own scheme and slashes stay one query value; the
        // route puts it in extra_url and passes other query keys, such as notitlebar, through as
        // string extras.
        assertEquals("[200]", route("/web?url=" + android.net.Uri.encode("https://m.shop.example/a") + "&notitlebar=1").toString());
        Intent web = next();
        assertEquals("com.meituan.retail.elephant.web.CommonWebActivity", web.getComponent().getClassName());
        assertEquals("https://m.shop.example/a", web.getStringExtra("extra_url"));
        assertEquals("1", web.getStringExtra("notitlebar"));

        // Without a url the route reports 500 and starts nothing.
        assertEquals("[500]", route("/web").toString());
        assertNull(next());
    }

    @Test
    public void internalWebOpensTheGivenUrlAndRefusesWithoutOne() {
        assertEquals("[200]", route("/web/internal/uri?web_internal_url=" + android.net.Uri.encode("https://m.shop.example/b")).toString());
        assertEquals("https://m.shop.example/b", next().getStringExtra("extra_url"));
        assertEquals("[500]", route("/web/internal/uri").toString());
    }

    @Test
    public void facePayOpensThePaymentLinkWithTheQuery() {
        assertEquals("[200]", route("/face_pay?order=7&sign=x").toString());
        Intent pay = next();
        // clearQuery removes the forwarded order and sign so the base link can be compared on its
        // own; the two values are then checked separately.
        assertEquals("examplepayment://facepay/openfacepay", pay.getData().buildUpon().clearQuery().toString());
        assertEquals("7", pay.getData().getQueryParameter("order"));
        assertEquals("x", pay.getData().getQueryParameter("sign"));
        assertEquals(host.getPackageName(), pay.getPackage());
    }

    @Test
    public void walletOpensThePayWebPage() {
        assertEquals("[200]", route("/wallet").toString());
        Intent wallet = next();
        assertEquals("com.meituan.android.paybase.webview.WebViewActivity", wallet.getComponent().getClassName());
        assertEquals("https://npay.example/resource/conch-hybrid/index.html?notitlebar=1", wallet.getStringExtra("url"));
    }

    @Test
    public void marketCommentWithNoMarketInstalledOpensNothingAndEndsTheRoute() {
        // The route reports 200 although no intent is started in this Robolectric environment.
        assertEquals("[200]", route("/market_comment_action?cid=c1&pageinfo=p").toString());
        assertNull(next());
    }

    @Test
    public void appUpdateModalHandsTheScreenToTheUpgradeCheck() {
        // An upgrade manager is registered so the route can reach the upgrade check; the check is
        // seen as the upgrade SDK's dialog listener becoming an UpgradeChecker.
        AppInitManager.setUpgradeManager(new UpgradeEntry());
        assertEquals("[200]", route("/app_update_modal?fromType=2").toString());
        assertTrue(UpgradeManager.getInstance().dialogListener instanceof UpgradeChecker);
    }

    @Test
    public void tabRoutesOpenTheMainScreenOnTheirTab() {
        String[][] routes = {{"/home/category", "CATEGORY"}, {"/main/home", "HOME"}, {"/homepage", "HOME"}};
        for (String[] route : routes) {
            assertEquals("[200]", route(route[0]).toString());
            Intent main = next();
            assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
            // The path is the assertion message, so a failure names the route that opened the
            // wrong tab; -1 is what is read when the extra is missing.
            assertEquals(route[0], Tab.valueOf(route[1]).getIndex(), main.getIntExtra("extra_tab", -1));
        }
        // /main is answered by the mini-program home once its router is ready (it is from the start).
        assertEquals("[200]", route("/main?tab=category").toString());
        // /main reports 200 but starts no intent through the host.
        assertNull(next());
    }

    @Test
    public void customerServiceOpensTheHelpCenterPageForTheUserAndCity() {
        assertEquals("[200]", route("/customer_server").toString());
        String url = next().getStringExtra("extra_url");
        // Only the path and the start of its query are checked; the locCity value is left
        // unchecked.
        assertTrue(url, url.contains("/csCenter/access/portal_zhangyuapp?userId=0&locCity="));
    }

    @Test
    public void mscOpensTheMiniProgramScreen() {
        assertEquals("[200]", route("/msc?appId=mall").toString());
        Intent msc = next();
        assertEquals(MallMSCActivity.class.getName(), msc.getComponent().getClassName());
        assertEquals("mall", msc.getData().getQueryParameter("appId"));
    }

    @Test
    public void orderPayAsksASignedOutUserToLogInAndOpensTheTransferScreenOnceSignedIn() {
        // While signed out the route calls the account service's login once and does not complete,
        // so route() returns an empty list and no intent is started.
        assertTrue(route("/order/preview/pay").isEmpty());
        assertEquals(1, loginCalls);
        assertNull(next());

        // With loggedIn true, every boolean account method answers true, and the same route
        // completes and opens TransferPayActivity.
        loggedIn = true;
        assertEquals("[200]", route("/order/preview/pay").toString());
        Intent pay = next();
        assertEquals(TransferPayActivity.class.getName(), pay.getComponent().getClassName());
        // Without an order id the screen closes at once.
        assertTrue(Robolectric.buildActivity(TransferPayActivity.class, pay).setup().get().isFinishing());
    }
}
