/*
 * Tests the paged cookbook list behind /cookbook_list in the RouterMap15603315213891123511775
 * table, always for sku 50001. With store 1001 the test waits for the list, lays it out and checks
 * two cookbook names ahead of the footer, plus the page title. Without a store it runs queued
 * main-thread work and checks that customView is GONE. openPage routes and builds the page for
 * both tests, and waitFor polls the looper for the asynchronous load.
 */
package com.meituan.retail.c.android.cookbook.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315213891123511775;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cookbook list (route /cookbook_list): a store's cookbooks that use a sku, paged from the backend. */
@RunWith(RobolectricTestRunner.class)
public class CookbookAllListActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // This table registers the same /cookbook_list path as the older test class, so
        // registering it here decides which activity the route opens.
        new RouterMap15603315213891123511775().register();
    }

    @Test
    public void routeOpensThePageThatListsTheCookbooksUsingTheSku() throws Exception {
        CookbookAllListActivity page = openPage(1001L);
        RecyclerView list = (RecyclerView) ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_cookbook_list)).getRefreshableView();
        // The adapter count is three once loaded: two cookbooks and the footer row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The fixed-size layout creates row views, so getChildAt returns rows in adapter order
        // from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The two cookbooks with apples, and the footer.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple pie", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cookbook_name)).getText().toString());
        assertEquals("Fruit salad", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cookbook_name)).getText().toString());
        // The activity title is checked as well as the rows.
        assertEquals("Cookbooks", page.getTitle().toString());
    }

    @Test
    public void withoutAStoreThePageLoadsNothing() throws Exception {
        CookbookAllListActivity page = openPage(null);
        shadowOf(Looper.getMainLooper()).idle();
        // No load is started without a store, and customView stays hidden.
        assertEquals(View.GONE, page.customView.getVisibility());
    }

    private CookbookAllListActivity openPage(Long poiId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("sku_id", 50001);
        // poi_id is only added when given, so openPage(null) sends no store key at all.
        if (poiId != null) {
            extras.putLong("poi_id", poiId);
        }
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/cookbook_list"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CookbookAllListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CookbookAllListActivity.class, started).setup().get();
    }

    /**
     * Unlike the other tests' helpers, this one uses idle, which runs only tasks already due and
     * never moves the looper clock, so delayed tasks stay pending. It polls at most 200 times with
     * 25 ms real sleeps, about 5 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
