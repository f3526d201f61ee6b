/*
 * Robolectric tests of the questions page, routed by URI with poiId and skuId extras. setUp puts
 * into PoiManager2 a store whose location lists poi 1001 and registers the route map. tearDown
 * puts the default store back, so later tests do not see this one. openPage routes from a blank
 * host activity, checks the target class and builds the page. findList unwraps the RecyclerView
 * from its pull-to-refresh wrapper, and waitFor polls the main looper until a condition holds.
 */
package com.meituan.retail.c.android.goodsdetail.ui.questions;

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

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315329111198301834;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The questions about a sku (route /goodsdetail/questions_list), paged from the backend. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailQuestionsListActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // The store's single poi is 1001, the same poi id that openPage passes in its extras.
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        new RouterMap15603315329111198301834().register();
    }

    @After
    public void tearDown() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    @Test
    public void routeOpensThePageThatListsTheQuestionsAboutTheSku() throws Exception {
        GoodsDetailQuestionsListActivity page = openPage(50001);
        RecyclerView list = findList(page);
        // A count above zero only means the first page arrived; the exact count is checked after
        // layout.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1080x1920 creates the child rows that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two questions and the footer, which says the list has ended.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Are these apples crisp?", ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
        assertEquals("Yes, picked this week.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_answer)).getText().toString());
        assertEquals(app.getString(R.string.load_more_no_more), ((TextView) list.getChildAt(2)).getText().toString());
        // The toolbar title carries the question count: two questions give "Questions (2)".
        assertEquals("Questions (2)", ((TextView) page.findViewById(R.id.tv_title_toolbar)).getText().toString());
    }

    @Test
    public void aSkuTheStoreDoesNotSellShowsTheFailureInPlaceOfTheList() throws Exception {
        GoodsDetailQuestionsListActivity page = openPage(50004);
        // For sku 50004 the test waits for customView to be hidden; the adapter then has no items,
        // not even a footer.
        waitFor(() -> page.customView.getVisibility() == View.GONE);
        assertEquals(0, findList(page).getAdapter().getItemCount());
    }

    private GoodsDetailQuestionsListActivity openPage(long skuId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("poiId", 1001);
        extras.putLong("skuId", skuId);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/goodsdetail/questions_list"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailQuestionsListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GoodsDetailQuestionsListActivity.class, started).setup().get();
    }

    private static RecyclerView findList(GoodsDetailQuestionsListActivity page) {
        return (RecyclerView) ((com.meituan.retail.c.android.widget.PullToRefreshRecyclerView) page.findViewById(R.id.questions_list))
                .getRefreshableView();
    }

    /**
     * Up to 200 rounds of idling the main looper plus a 25 ms sleep, about 5 s. The final assert
     * turns a timeout into a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
