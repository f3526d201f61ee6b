/*
 * Tests the cookbook list opened from the /cookbook_list route of the
 * RouterMap1547110527110993948579 table, always for sku 50001. With store 1001 the test waits for
 * the list, lays it out and checks the two cookbook names ahead of the footer row. With no store
 * id in the extras, it only lets pending main-thread work run and checks that the page's
 * customView is GONE. openPage does the routing and builds the page from the started intent for
 * both tests.
 */
package com.meituan.retail.c.android.cookbook;

import static org.junit.Assert.assertEquals;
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
import com.meituan.retail.android.router.RouterMap1547110527110993948579;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older table's cookbook list (route /cookbook_list): a store's cookbooks that use a sku. */
@RunWith(RobolectricTestRunner.class)
public class CookbookListActivityTest extends BackendScreenTest {

    @Before
    public void setUp() {
        // Registered before each test because both reach the page through the route.
        new RouterMap1547110527110993948579().register();
    }

    @Test
    public void routeOpensThePageThatListsTheCookbooksUsingTheSku() throws Exception {
        CookbookListActivity page = openPage(1001L);
        RecyclerView list = (RecyclerView) ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_cookbook_list)).getRefreshableView();
        // The list fills asynchronously, so the count and rows are read only once it has items.
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The two cookbooks with apples, and the footer.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple pie", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cookbook_name)).getText().toString());
        assertEquals("Fruit salad", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cookbook_name)).getText().toString());
    }

    @Test
    public void withoutAStoreThePageAsksForOneInsteadOfLoading() {
        CookbookListActivity page = openPage(null);
        // idle runs the main-looper tasks already queued, so work the page posted while being
        // created has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The test reads the page's customView field directly; GONE is the state this case
        // requires.
        assertEquals(View.GONE, page.customView.getVisibility());
    }

    /**
     * A null poiId leaves poi_id out of the extras entirely, rather than sending 0, so the page
     * gets no store.
     */
    private CookbookListActivity openPage(Long poiId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("sku_id", 50001);
        if (poiId != null) {
            extras.putLong("poi_id", poiId);
        }
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/cookbook_list"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CookbookListActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the page through create, start and resume before it is returned.
        return Robolectric.buildActivity(CookbookListActivity.class, started).setup().get();
    }
}
