/*
 * Robolectric tests of the promotion layer, which is reached by a URI route with sku_id and poi_id
 * query parameters. setUp registers a route map and creates the host activity. route appends a
 * query to the fixed URI and returns the intent the router started, or null if it started none.
 * open builds the page and polls until the promotion list has a row or the tips view is visible,
 * the two ways loading ends. The last test registers a second map as well and checks where the ids
 * land.
 */
package com.meituan.retail.c.android.goodsdetail.ui.floating.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15451098737771846431909;
import com.meituan.retail.android.router.RouterMap15603315329111198301834;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods-detail promotion layer (route /goodsdetail/promotion) lists a sku's promotions. */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest extends BackendScreenTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        new RouterMap15603315329111198301834().register();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent route(String query) {
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/goodsdetail/promotion" + query)).build());
        return shadowOf(host).getNextStartedActivity();
    }

    private PromotionActivity open(Intent intent) throws InterruptedException {
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        ViewGroup list = page.findViewById(R.id.ll_promotion_list);
        View tips = page.findViewById(R.id.tv_promotion_tips);
        // The loop ends on a first row, on visible tips, or after 200 rounds (about 5 s). It
        // asserts nothing itself, so a timeout shows up in the test's own checks.
        for (int n = 0; n < 200 && list.getChildCount() == 0 && tips.getVisibility() != View.VISIBLE; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return page;
    }

    @Test
    public void routeOpensTheLayerThatListsTheSkusSavingAndTheCoupons() throws Exception {
        Intent started = route("?sku_id=50001&poi_id=1001");
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());
        PromotionActivity page = open(started);
        ViewGroup list = page.findViewById(R.id.ll_promotion_list);
        // The apple costs 8.99 instead of 9.99; both coupons of the data are valid.
        assertEquals(3, list.getChildCount());
        // The saving row comes first: 9.99 - 8.99 gives "Save 1.00".
        assertEquals("Save 1.00", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Over 39 minus 5", ((TextView) list.getChildAt(1)).getText().toString());

        // Tapping the mask outside the list finishes the activity.
        page.findViewById(R.id.v_promotion_mask).performClick();
        assertTrue(page.isFinishing());
        assertNull(page.findViewById(R.id.ll_promotion_list));
    }

    @Test
    public void aSkuTheStoreLacksShowsTheErrorTipAndALinkWithoutIdsOpensNothing() throws Exception {
        // Sku 50004 makes the request fail: tips become visible with net_request_error_service,
        // and the list stays empty.
        PromotionActivity page = open(route("?sku_id=50004&poi_id=1001"));
        TextView tips = page.findViewById(R.id.tv_promotion_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(app.getString(R.string.net_request_error_service), tips.getText().toString());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ll_promotion_list)).getChildCount());

        // A link without poi_id, or with a sku_id that is not a number, starts no activity, so
        // route returns null.
        assertNull(route("?sku_id=50001"));
        assertNull(route("?sku_id=abc&poi_id=1001"));
    }

    @Test
    public void theOlderTablesActionOpensTheSameLayer() {
        // With this map registered too, the route still targets PromotionActivity, and both ids
        // arrive as longs inside the "bundle_key" bundle.
        new RouterMap15451098737771846431909().register();
        Intent started = route("?sku_id=50003&poi_id=1001");
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(50003L, started.getBundleExtra("bundle_key").getLong("sku_id"));
        assertEquals(1001L, started.getBundleExtra("bundle_key").getLong("poi_id"));
    }
}
