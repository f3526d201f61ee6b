/*
 * Starts CouponAddOnActivity through its start helper for coupon 7101, builds the started intent
 * under Robolectric and checks the coupon row and the goods rows before and after the price filter
 * is clicked. Rows are read through text, which lays out the list and returns null for a missing
 * row or view, and waitFor polls until the expected state appears. Store 1001 is set in the static
 * PoiCache and cleared in forgetStore.
 */
package com.meituan.retail.c.android.category.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
 * The coupon add-on page (its manifest entry): the coupon, then the store's goods it can be used
 * on; the price filter sorts them by price.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponAddOnActivityTest extends BackendScreenTest {

    @After
    public void forgetStore() {
        PoiCache.setPoiId(-1L);
    }

    @Test
    public void showsTheCouponAndItsGoodsAndThePriceFilterSortsThem() throws Exception {
        PoiCache.setPoiId(1001);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's shadow records the intent this starts; the page is then built from that
        // intent below.
        CouponAddOnActivity.start(host, 7101, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<CouponAddOnActivity> controller = Robolectric.buildActivity(CouponAddOnActivity.class, started).setup();
        CouponAddOnActivity page = controller.get();

        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_goods_list)).getRefreshableView();
        // The coupon, then the store's three goods.
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals("Over 39", text(list, 0, R.id.tv_coupon_limit));
        assertEquals("Apple 500g", text(list, 1, R.id.tv_similar_goods_title));

        page.findViewById(R.id.tv_filter_price).performClick();
        // Position 0 stays the coupon, so sorting only reorders the three goods at 1 to 3: Tomato
        // moves to 1 and Apple goes from 1 to 3.
        waitFor(() -> "Tomato 500g".equals(text(list, 1, R.id.tv_similar_goods_title)));
        assertEquals("Over 39", text(list, 0, R.id.tv_coupon_limit));
        assertEquals("Apple 500g", text(list, 3, R.id.tv_similar_goods_title));
        // Leaving the page lets go of the cart's observer.
        controller.pause().stop().destroy();
    }

    private static String text(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        // A null row, or a row without viewId such as the coupon row asked for a title, yields
        // null instead of throwing, so waitFor can keep polling.
        TextView view = row == null ? null : row.findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms of looper clock plus 25 ms of real sleep, about 5 s, then
        // assertTrue fails the test if the condition still does not hold.
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
