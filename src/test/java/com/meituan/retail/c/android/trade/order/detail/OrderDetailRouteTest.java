/*
 * Registers the generated route table, routes a uri from a bare host activity, and returns the
 * intent the host was asked to start. A null result means the route opened nothing. The order_id
 * query parameter becomes the long extra "orderId", and from_pay=1 adds the pay-success,
 * show-coupon and coupon-take-type extras.
 */
package com.meituan.retail.c.android.trade.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The routes /order and /iretail_order open the order detail page for the uri's order; after a
 * payment (from_pay=1) the page is told so and shows the coupons taken; without an order nothing
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRouteTest {

    @After
    public void tearDown() {
        // Clears the app context's last activity so that a host built in one test does not carry
        // into the next.
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    private static Intent route(String uri) {
        // The table is registered before each routing so the /order and /iretail_order paths
        // resolve.
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse(uri)).build());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void afterAPaymentTheOrderOpensToldSo() {
        Intent intent = route("shopapp://www.shop.example/order?order_id=900002&from_pay=1");

        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(900002L, intent.getLongExtra("orderId", 0));
        assertTrue(intent.getBooleanExtra("is_pay_success", false));
        assertEquals(2, intent.getIntExtra("coupon_take_type", 0));
        assertTrue(intent.getBooleanExtra("is_show_coupon", false));
    }

    @Test
    public void otherwiseTheOrderOpensPlain() {
        Intent intent = route("shopapp://www.shop.example/iretail_order?order_id=900001&from_pay=2");

        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(900001L, intent.getLongExtra("orderId", 0));
        // The default here is true, so this check passes only if the extra is present and set to
        // false for from_pay=2.
        assertFalse(intent.getBooleanExtra("is_pay_success", true));
        assertFalse(intent.hasExtra("coupon_take_type"));
    }

    @Test
    public void withoutAnOrderNothingOpens() {
        assertNull(route("shopapp://www.shop.example/order"));
    }

    @Test
    public void aNonNumericOrderOpensNothing() {
        // A non-numeric order id opens nothing, just as a missing one does.
        assertNull(route("shopapp://www.shop.example/order?order_id=abc"));
    }
}
