/*
 * Drives the promotion rules route through a host activity and builds the rules page from the
 * intent it starts. The open helper routes and builds that page. Each test picks a promotion id,
 * which selects what the stubbed backend returns: rules text, a failure, or no promotion at all.
 * The tests then wait for the load and check which of the rules text, the loading view and the
 * failure container is showing.
 */
package com.meituan.retail.c.android.trade.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The route /promotion/order_return_rule opens a promotion's rules page, which loads the rules
 * from the backend: they show in the page; a promotion that can't be loaded shows the failure
 * panel; a page opened without a promotion closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRulesActivityTest extends BackendScreenTest {

    /** Routes the rules uri from a page, as the RouterMap table does, and opens the page it starts. */
    private Activity open(Bundle extras) {
        // The table is registered on every open, so each test can resolve the path on its own.
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("imeituan://www.meituan.com/promotion/order_return_rule")).extras(extras).build());
        // Asserting the component here makes any route that misses fail before a page is built.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActivityRulesActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the page through create, start and resume, so its load starts before the
        // helper returns.
        return Robolectric.buildActivity(ActivityRulesActivity.class, started).setup().get();
    }

    /**
     * Wraps the id under the "promotion_id" key that the page reads.
     */
    private static Bundle promotion(long id) {
        Bundle extras = new Bundle();
        extras.putLong("promotion_id", id);
        return extras;
    }

    @Test
    public void thePromotionsRulesShow() throws Exception {
        // 8001 is the id for which the stubbed backend returns rules.
        Activity page = open(promotion(8001));
        TextView rules = page.findViewById(TradeResources.Id.tv_rules);
        // Waits until the asynchronous load has put text into the rules view.
        await(() -> rules.getText().length() > 0);

        assertTrue(rules.getText().toString().startsWith("Orders over 99 get 10 off"));
        // Once the rules load, both the loading view and the failure container are hidden.
        assertEquals(View.GONE, page.findViewById(TradeResources.Id.order_loading_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(TradeResources.Id.vs_net_request_failed_container).getVisibility());
    }

    @Test
    public void rulesThatCantBeLoadedShowTheFailurePanel() throws Exception {
        // 404 is the id that makes the backend fail, which leads the page to its failure panel.
        Activity page = open(promotion(404));
        View failed = page.findViewById(TradeResources.Id.vs_net_request_failed_container);
        await(() -> failed.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, page.findViewById(TradeResources.Id.order_loading_view).getVisibility());
        // After a failure the rules view stays empty.
        assertEquals(0, ((TextView) page.findViewById(TradeResources.Id.tv_rules)).getText().length());
    }

    @Test
    public void aPageWithoutAPromotionClosesAtOnce() {
        // An empty bundle has no promotion_id, so the page is already finishing by the end of
        // setup.
        assertTrue(open(new Bundle()).isFinishing());
    }
}
