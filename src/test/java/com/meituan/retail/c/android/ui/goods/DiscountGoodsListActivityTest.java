/*
 * Opens the discount goods list through the router path /promotion_list with a title and a scene
 * id, and checks what it loads with a chosen store and with none. chooseStore writes the poi id
 * into PoiCache and a PoiEntity holding one PoiInfo into PoiManager2; forgetStore resets both
 * after each test so that the no-store test does not inherit a store from an earlier one. open
 * registers the map, routes from a bare host activity and builds the page from the intent the
 * router started. The first test lays out the list to read its first two rows.
 */
package com.meituan.retail.c.android.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15483422729361475866055;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The discount goods list (route /promotion_list): the store's goods sold below their price. */
@RunWith(RobolectricTestRunner.class)
public class DiscountGoodsListActivityTest extends BackendScreenTest {

    @After
    public void forgetStore() {
        // -1 and a default entity put both places back to no store, whatever order the tests run
        // in.
        PoiCache.setPoiId(-1L);
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /** A store found for the user's location, as the store manager holds it. */
    private static void chooseStore(long poiId) {
        // The cache and the manager's entity are given the same id.
        PoiCache.setPoiId(poiId);
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        PoiLocation location = new PoiLocation();
        // The location holds a single poi, the chosen one.
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
    }

    private DiscountGoodsListActivity open() {
        // Registered before routing so the /promotion_list path can be resolved.
        new RouterMap15483422729361475866055().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", "Deals");
        extras.putInt("sceneId", 3);
        Router.route(RouterRequest.builder().path("/promotion_list").extras(extras).context(host).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        // A path that routes to another page fails here, before the wrong activity is built.
        assertEquals(DiscountGoodsListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DiscountGoodsListActivity.class, started).setup().get();
    }

    @Test
    public void routeListsTheStoresDiscountedGoodsBiggestDiscountFirst() throws Exception {
        chooseStore(1001);
        DiscountGoodsListActivity page = open();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_goods_list)).getRefreshableView();
        // The adapter can still be null before the page sets it; more than one item is required so
        // that both rows read below exist.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Measuring and laying out at an exact 1080 by 1920 pixels binds the visible rows, so
        // getChildAt returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Deals", page.getSupportActionBar().getTitle().toString());
        // Apple saves 1.00, tomato 0.80; the banana sells at its price.
        assertEquals("Apple 500g", ((TextView) list.getChildAt(0).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        assertEquals("8.99", ((TextView) list.getChildAt(0).findViewById(R.id.tv_similar_goods_price)).getText().toString());
        assertEquals("Tomato 500g", ((TextView) list.getChildAt(1).findViewById(R.id.tv_similar_goods_title)).getText().toString());
    }

    @Test
    public void withNoStoreNothingIsLoaded() throws Exception {
        DiscountGoodsListActivity page = open();
        // The page asks for a store instead of loading.
        assertEquals(View.GONE, page.customView.getVisibility());
        assertEquals(0, DiscountGoodsListActivity.getGoodsItems(page).size());
    }
}

