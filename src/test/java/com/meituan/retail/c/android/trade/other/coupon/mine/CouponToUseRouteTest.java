/*
 * Exercises the coupon route with a router root of the test's own, whose global listener records
 * every uri routed while the page is in use. The route helper returns the intent started from a
 * host, or null when nothing starts. Tests build the coupon page from that intent, wait for the
 * backend load, and check the shown text or the hidden content. The go-to-use button is checked
 * through the uris the listener recorded. The root that was in place before is saved in setUp and
 * restored in tearDown.
 */
package com.meituan.retail.c.android.trade.other.coupon.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.stub.BackendScreenTest;

import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The route /coupon_spu_pay opens one coupon of the user, loaded from the backend, with a button
 * to where it is used; a coupon that can't be loaded hides the page's content; a uri without both
 * ids opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponToUseRouteTest extends BackendScreenTest {
    /**
     * Records the uris routed through the root; it is read back through its uris list.
     */
    private Routed routed;
    /**
     * Holds the root that was installed before the test, so tearDown can put it back.
     */
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;

    @Before
    public void setUp() throws Exception {
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        // The root's scheme and host match those of the test uris, so the button's uri is routed
        // through this root.
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        // Installing the listener before init means that every route of the test reaches it.
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
    }

    /**
     * Returns null when the route starts no activity, which is what the missing-id test checks.
     */
    private static Intent route(String uri) {
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse(uri)).build());
        return shadowOf(host).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCouponShowsWithWhereItIsUsed() throws Exception {
        Intent intent = route("shopapp://www.shop.example/coupon_spu_pay?coupon_id=7102&coupon_user_id=3");
        assertNotNull(intent);
        assertEquals(CouponToUseActivity.class.getName(), intent.getComponent().getClassName());
        // The query's coupon_user_id=3 arrives as the long extra "extra_coupon_user_id".
        assertEquals(3L, intent.getLongExtra("extra_coupon_user_id", 0));
        CouponToUseActivity page = Robolectric.buildActivity(CouponToUseActivity.class, intent).setup().get();
        // Waits for the asynchronous load to fill in the title.
        await(() -> text(page, R.id.tv_title).length() > 0);

        assertEquals("10 off", text(page, R.id.tv_title));
        assertEquals("Over 99, Until 2026-12-31", text(page, R.id.tv_subtitle));
        assertEquals(View.VISIBLE, page.customView.getVisibility());
        // The button routes rather than starting an activity directly, so the listener sees
        // exactly one uri, with path /detail and sku_id 50001.
        page.findViewById(R.id.go_to_use).performClick();
        assertEquals(1, routed.uris.size());
        assertEquals("/detail", routed.uris.get(0).getPath());
        assertEquals("50001", routed.uris.get(0).getQueryParameter("sku_id"));
    }

    @Test
    public void aCouponThatCantBeLoadedHidesTheContent() throws Exception {
        // 404 is the coupon id for which the backend fails.
        Intent intent = route("shopapp://www.shop.example/coupon_spu_pay?coupon_id=404&coupon_user_id=3");
        CouponToUseActivity page = Robolectric.buildActivity(CouponToUseActivity.class, intent).setup().get();
        await(() -> page.customView.getVisibility() == View.GONE);

        assertEquals(View.GONE, page.customView.getVisibility());
        // After a failure the title stays empty and the content view is hidden.
        assertEquals("", text(page, R.id.tv_title));
    }

    @Test
    public void aUriWithoutBothIdsOpensNothing() {
        // The uri has only coupon_id, without coupon_user_id, so no activity is started.
        assertNull(route("shopapp://www.shop.example/coupon_spu_pay?coupon_id=7102"));
    }
}
