/*
 * Checks the /coupon_popup route of a generated route table that is loaded by class name into a
 * local RouteTable. Each test signs a user in first, and tearDown signs them out again. A small
 * callback records what the table does with a request as a list of result codes. One test checks
 * that a request made from an Activity opens the coupons dialog. Another checks that a request
 * from the application context gets 400 and opens no dialog. The last registers a RouterMap table
 * and routes through Router to reach the same dialog.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * /coupon_popup of the older generated table, loaded by name as the router's service loader loads
 * its tables: for a signed-in user, the popup over the page shows the user's coupons from the
 * backend stand-in; a request from outside a page is refused. The RouterMap tables' /coupon_popup
 * shows the same popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponPopupRouteTest extends BackendScreenTest {

    /**
     * Filled by setUp with the routes of the generated init class; route() hands every request to
     * this table.
     */
    private RouteTable table;

    @Before
    public void setUp() throws Exception {
        // The account manager is set up with the test application and handed to AppInitManager, so
        // code behind the route can reach it; tearDown clears it again.
        RetailAccountManager accounts = RetailAccountManager.getInstance();
        accounts.init(app);
        AppInitManager.getInstance().setAccountManager(accounts);
        User user = new User();
        user.id = 42;
        user.token = "t42";
        // Signs in user 42 with token "t42", so the route sees a signed-in user.
        UserCenter.getInstance(app).loginSuccess(user);
        // Runs any work that the sign-in posted to the main looper, so the login has fully taken
        // effect before a test routes.
        shadowOf(Looper.getMainLooper()).idle();
        // The scheme and host given here are the defaults for routes that the generated init
        // registers on this table.
        table = new RouteTable("shopapp", "www.shop.example");
        ((IUriAnnotationInit) Class.forName(
                "com.sankuai.waimai.router.generated.UriRouter_RouterUri_1dad3f3f9fdd54cb0477592485a8eb08")
                .getDeclaredConstructor().newInstance()).init(table);
    }

    @After
    public void tearDown() {
        // Logs out and drops the account manager, so a later test does not start already signed
        // in.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).logout(0);
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * Hands the request to the table and returns the codes gathered before handle returns. A
     * single completion with 200 therefore reads "[200]" through the list's toString.
     */
    private List<Integer> route(android.content.Context from) {
        List<Integer> codes = new ArrayList<>();
        table.handle(new RoutingRequest(from, Uri.parse("shopapp://www.maicai.com/coupon_popup")), new UriCallback() {
            @Override
            public void proceed() {
                // A request the table passes on through proceed has no route to take it, so it is
                // recorded as 404 to tell it apart from a real result code.
                codes.add(404);
            }

            @Override
            public void onComplete(int resultCode) {
                codes.add(resultCode);
            }
        });
        return codes;
    }

    @Test
    public void theSignedInUsersCouponsShowInThePopupOverThePage() throws Exception {
        // A fully set-up Activity is the context the popup needs to show over.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // The route must complete with 200 synchronously, while the dialog itself may appear
        // later, hence the wait that follows.
        assertEquals("[200]", route(page).toString());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("My coupons", shadowOf(popup).getTitle().toString());
        // The signed-in user has two coupons, and the first row's text joins the amount, the
        // threshold and the end of validity.
        assertEquals(2, popup.getListView().getAdapter().getCount());
        assertEquals("5  Over 39  Until 2026-12-31", popup.getListView().getAdapter().getItem(0));
    }

    @Test
    public void aRequestFromOutsideAPageIsRefused() throws Exception {
        // The application context is not a page, so the route completes with 400.
        assertEquals("[400]", route(app).toString());
        // Drains the main looper so any dialog the route might have posted would already exist
        // before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theRouterMapTablesCouponPopupShowsTheSamePopup() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering this RouterMap table lets Router.route resolve the same path without the
        // generated table above.
        new RouterMap1545109859242850136657().register();

        // Router.route is given the page as its context, as the popup needs an Activity to show
        // over.
        Router.route(RouterRequest.builder().context(page)
                .uri(Uri.parse("shopapp://www.shop.example/coupon_popup")).build());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("My coupons", shadowOf(popup).getTitle().toString());
        assertEquals(2, popup.getListView().getAdapter().getCount());
    }
}
