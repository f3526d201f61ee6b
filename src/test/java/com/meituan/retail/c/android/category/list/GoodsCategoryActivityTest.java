/*
 * Drives the category page end to end under Robolectric. Store 1001 is put into the shared
 * PoiCache and PoiManager2 singletons. The page is started through its own start helper and
 * rebuilt from the intent it fired, and the test waits for the goods list before it checks the
 * header name, the subcategory column and the goods titles. Tapping the header name and choosing
 * the second popup row must change the header text, hide the popup and reload the goods.
 * forgetStore resets both singletons after each test.
 */
package com.meituan.retail.c.android.category.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The category page (manifest): the category asked for in the header, its subcategories in the
 * column and the store's goods of the chosen one; the header's popup switches the category.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsCategoryActivityTest extends BackendScreenTest {

    /**
     * Runs after every test, pass or fail, because PoiCache and PoiManager2 hold the store for the
     * whole process and would carry it into later tests.
     */
    @After
    public void forgetStore() {
        PoiCache.setPoiId(-1L);
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    @Test
    public void showsTheCategorysGoodsAndThePopupSwitchesCategory() throws Exception {
        // The id in PoiCache and the poiInfoList entry are both 1001, so both places the store is
        // read from agree.
        PoiCache.setPoiId(1001);
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        Context context = RuntimeEnvironment.getApplication();
        // start only fires an intent at the application; getNextStartedActivity picks it up, so
        // the page is built with the same extras the helper set.
        GoodsCategoryActivity.start(context, 1, GoodsCategoryActivity.FROM_HOME_MAJOR_CATEGORY);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoodsCategoryActivity page = Robolectric.buildActivity(GoodsCategoryActivity.class, started).setup().get();

        TextView name = page.findViewById(R.id.category_name);
        RecyclerView goods = page.findViewById(R.id.rv_subcategory_goods);
        // The adapter is set and filled asynchronously, so nothing below is checked until it holds
        // the two goods rows.
        waitFor(() -> goods != null && goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);
        assertEquals("Fruit", name.getText().toString());
        RecyclerView column = page.findViewById(R.id.rv_poi_category);
        assertEquals(1, column.getAdapter().getItemCount());
        assertEquals("Apple 500g", goodsTitle(goods, 0));
        assertEquals("Banana 1kg", goodsTitle(goods, 1));

        // The header's name opens the popup of every category; Vegetables shows its goods.
        name.performClick();
        ListView popup = page.findViewById(R.id.popup_window_category_list_lv);
        assertEquals(View.VISIBLE, page.findViewById(R.id.popup_window_category_rl).getVisibility());
        // Position and id 1 pick the second popup row, which the next assertions expect to be
        // Vegetables.
        popup.performItemClick(null, 1, 1);
        assertEquals("Vegetables", name.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.popup_window_category_rl).getVisibility());
        // The list is looked up again on every poll rather than reusing the earlier reference;
        // this case waits for exactly one row, Tomato 500g.
        waitFor(() -> {
            RecyclerView list = page.findViewById(R.id.rv_subcategory_goods);
            return list != null && list.getAdapter().getItemCount() == 1 && "Tomato 500g".equals(goodsTitle(list, 0));
        });
    }

    /**
     * Measures and lays the list out at 1080x1920 so the layout manager binds rows.
     * findViewByPosition returns null for a position that is not laid out, and the helper then
     * returns null instead of throwing.
     */
    private static String goodsTitle(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_similar_goods_title)).getText().toString();
    }

    /**
     * Polls up to 600 times. Each pass moves the main looper's clock 25 ms and sleeps 25 ms of
     * real time, so at most about 15 s of both pass. The final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 600 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
