/*
 * Routes a promotion add-on URI through Router, checks that it starts CommonAddOnActivity, then
 * drives that activity under Robolectric with store 1001 set. The test polls the goods list with
 * waitFor until rows arrive, reads row titles through goodsTitle, clicks the price filter and
 * polls again for the new order. The store id lives in PoiCache, static state that forgetStore
 * resets after each test.
 */
package com.meituan.retail.c.android.category.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110515925340116406;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The add-on page of a promotion (the older table's /promotion/add_on): the offer's title and
 * text, then its goods at the store; the price filter sorts them by price.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAddOnActivityTest extends BackendScreenTest {

    @After
    public void forgetStore() {
        // -1 clears the store this test set, so a later test in the same JVM does not open pages
        // for store 1001.
        PoiCache.setPoiId(-1L);
    }

    @Test
    public void routeShowsThePromotionsGoodsAndThePriceFilterSortsThem() throws Exception {
        PoiCache.setPoiId(1001);
        // Registered before Router.route so the add_on URI can be matched; the intent the host
        // then starts is only read from its shadow and handed to buildActivity.
        new RouterMap1547110515925340116406().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/promotion/add_on?promotion_id=8001")).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonAddOnActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CommonAddOnActivity> controller = Robolectric.buildActivity(CommonAddOnActivity.class, started).setup();
        CommonAddOnActivity page = controller.get();

        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_add_on_goods_list)).getRefreshableView();
        // The promotion row, then its two goods.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        assertEquals("Over 99, 10 off", page.getTitle().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.in_view_add_on_msg).getVisibility());
        assertEquals("Apple 500g", goodsTitle(list, 1));

        page.findViewById(R.id.tv_filter_price).performClick();
        // The literal comes first in equals because goodsTitle returns null while row 1 is not
        // laid out; with two goods, sorting by price puts Tomato at 1 and Apple at 2.
        waitFor(() -> "Tomato 500g".equals(goodsTitle(list, 1)));
        assertEquals("Apple 500g", goodsTitle(list, 2));
        // Leaving the page lets go of the cart's observer.
        controller.pause().stop().destroy();
    }

    private static String goodsTitle(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080x1920 so the layout manager has bound rows;
        // findViewByPosition gives null for a position it has not laid out, and that null is
        // passed on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_similar_goods_title)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each advancing the main looper's clock 25 ms and sleeping 25 ms of
        // real time, about 5 s, so results posted from other threads can land; the final
        // assertTrue fails the test if the condition never held.
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
