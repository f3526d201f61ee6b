/*
 * Registers one generated RouterMap table, routes links from a plain Robolectric activity and
 * reads the intent each route starts from that activity's shadow. open returns null when a route
 * starts nothing; that is how the selling-time test checks that a link without sellTime opens no
 * popup. Each test checks the target screen and the extras that carry the link's data.
 */
package com.meituan.retail.c.android.router.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.android.newhome.newmain.NewMainActivity;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15604082798822131768028;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.c.android.ui.popup.RetailPopupActivity;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older route actions, each opened through its RouterMap table's route from a screen. */
@RunWith(RobolectricTestRunner.class)
public class RouterMapActionsTest {
    private Activity host;

    @After
    public void tearDown() {
        // The main-screen jumps are recorded for the next route's source parameters: forget them.
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Before
    public void setUp() {
        // The table is registered again for each test, so its routes are known whatever order the
        // tests run in.
        new RouterMap15604082798822131768028().register();
        // A started activity gives the routes a screen to start from and a shadow that records
        // what they start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent open(String path) {
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example" + path)).build());
        // Takes the next recorded start, so each call sees only what its own route started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void sellingTimeShowsTheNotInSaleTimePopupOnlyWithATime() {
        Intent popup = open("/goodsdetail/selling_time?sellTime=8:00-20:00");

        assertEquals(RetailPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("TYPE_NOT_IN_SALE_TIME", popup.getStringExtra("REQUEST_TYPE"));
        // The time range comes inside a bundle under REQUEST_DATA, keyed extra_content, not as a
        // top-level extra.
        assertEquals("8:00-20:00", popup.getBundleExtra("REQUEST_DATA").getString("extra_content"));
        assertNull(open("/goodsdetail/selling_time"));
    }

    @Test
    public void storeListOpensTheShellWithThePoiListLayout() {
        Intent shell = open("/store_list");

        assertEquals(ShellActivity.class.getName(), shell.getComponent().getClassName());
        // The shell learns which layout to show from key_content_view_id; the 0 default would show
        // up if that extra were missing.
        assertEquals(R.layout.activity_poi_list, shell.getIntExtra("key_content_view_id", 0));
    }

    @Test
    public void facePayHandsTheLinksQueryToFacePay() {
        Intent facePay = open("/face_pay?merchant=12&amount=300");

        assertEquals(Intent.ACTION_VIEW, facePay.getAction());
        // The query merchant=12&amount=300 is carried over unchanged onto the payment link.
        assertEquals("examplepayment://facepay/openfacepay?merchant=12&amount=300", facePay.getDataString());
        // The package is set to the app's own, so the view intent resolves inside this app.
        assertEquals(host.getPackageName(), facePay.getPackage());
    }

    @Test
    public void barCodeCashierOpensTheCashierInsideTheApp() {
        Intent cashier = open("/barcodecashier/launch");

        assertEquals("examplepayment://barcodecashier/launch", cashier.getDataString());
        assertEquals(host.getPackageName(), cashier.getPackage());
    }

    @Test
    public void homeAndCategoryRoutesOpenTheirTabs() {
        Intent home = open("/homepage");
        Intent category = open("/home/category");

        assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
        // The -1 default tells a missing extra apart from tab 0; home is tab 0 and category is tab
        // 1.
        assertEquals(0, home.getIntExtra("extra_tab", -1));
        assertEquals(1, category.getIntExtra("extra_tab", -1));
    }
}
