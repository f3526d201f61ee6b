/*
 * Opens the often-bought page as a route would, then reads its module list against the answers the
 * BackendScreenTest base gives. openByRoute registers the route table, routes from a plain host
 * activity, and checks that the started Intent names this activity. It then builds the page from
 * that Intent. The chosen store is set in the shared PoiManager2 singleton and reset after each
 * test.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.RouterMap15604082798822131768028;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The often-bought page, opened by its route: with the store chosen, it shows what the user bought
 * there lately and what sells most (from the orders), then the store's goods, those bought most
 * first; with no store chosen it shows the no-store panel.
 */
@RunWith(RobolectricTestRunner.class)
public class OftenBuyGoodsListActivityTest extends BackendScreenTest {

    @After
    public void clearStore() {
        // Back to the default store, so the no-store test sees no store left over from another
        // test.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    private static void chooseStore(long poiId) {
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
    }

    private OftenBuyGoodsListActivity openByRoute() {
        // Routing resolves through this table, so it is registered before the request is made.
        new RouterMap15604082798822131768028().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.meituan.retail.android.router.Router.route(com.meituan.retail.android.router.RouterRequest.builder()
                .context(host).uri(Uri.parse("shopapp://www.shop.example/oftenbuy_list")).build());
        // Under Robolectric the route only records the started Intent on the host; the page is
        // built from it so any extras the route set are kept.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(OftenBuyGoodsListActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(OftenBuyGoodsListActivity.class, opened).setup().get();
    }

    private static String laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return texts(list);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Every TextView counts here, hidden or empty ones included, each followed by "|"; the
            // expected strings depend on that.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void theRouteOpensTheStoresOftenBoughtGoods() throws InterruptedException {
        chooseStore(1001);
        OftenBuyGoodsListActivity page = openByRoute();
        RecyclerView list = page.findViewById(R.id.rv_often_buy_goods_module_list);
        // the three modules answer apart: wait until the last one's goods are laid out too
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5
                && laidOut(list).contains("Sells most|Tomato 500g|Apple 500g|Banana 1kg|"));
        // No new layout is done here; this reads the list as the last layout inside the wait left
        // it.
        assertEquals("Bought lately|Tomato 500g|Apple 500g|Banana 1kg|"
                        + "Sells most|Tomato 500g|Apple 500g|Banana 1kg|"
                        + "Guess you like|Tomato 500g|4.20|Apple 500g|8.99|",
                texts(list));
    }

    @Test
    public void withoutAStoreThePageShowsTheNoStorePanel() {
        // No store is chosen, so the default store set by clearStore is the one the page sees.
        OftenBuyGoodsListActivity page = openByRoute();
        TextView tips = page.findViewById(R.id.tv_tips);
        assertEquals(page.getString(R.string.net_request_poi_invalid), tips.getText().toString());
    }
}
