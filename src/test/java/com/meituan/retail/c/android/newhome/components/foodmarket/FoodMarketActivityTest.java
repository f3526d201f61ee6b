/*
 * Makes store 1001 current for each test and restores the default afterwards, because the store is
 * held by a shared singleton. The main test routes a food market link with a sceneId extra of 7
 * from a plain host activity. It builds the page from the intent the router started and waits for
 * the tabs. It then lays the list out by hand so its rows exist, and reads their text in order.
 * The text helper flattens a view tree into its texts, each followed by a bar, so the checks can
 * search for runs such as title, name and price. The last test builds the page with no extras and
 * expects it to be finishing right after create.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15604082620391007852454;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The food market page, opened by its route with a scene: the store's scene becomes one tab and
 * one list section a category (its title row, then its goods); a tab tapped brings its section
 * up. Without a scene the page closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodMarketActivityTest extends BackendScreenTest {

    /**
     * Makes store 1001 current; it is the only store in its location's list.
     */
    @Before
    public void chooseStore() {
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
    }

    @After
    public void clearStore() {
        // Restores the default store so this choice does not reach other tests.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /**
     * Walks the tree depth first, ending each TextView's text with a bar. A TextView's own
     * children are not visited, and a leaf that is not a group yields an empty string. Example: a
     * row holding the texts Apple 500g and 8.99 gives "Apple 500g|8.99|".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theRouteShowsTheScenesCategoriesAsTabsAndSections() throws InterruptedException {
        new RouterMap15604082620391007852454().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // The scene id travels as a long extra, not in the link.
        extras.putLong("sceneId", 7);
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/foodMarket")).extras(extras).build());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FoodMarketActivity.class.getName(), opened.getComponent().getClassName());
        FoodMarketActivity page = Robolectric.buildActivity(FoodMarketActivity.class, opened).setup().get();

        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // The categories load asynchronously, so the test waits until both tabs exist.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("Fruit", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Vegetables", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        RecyclerView list = page.findViewById(R.id.rv_food_market_list);
        // A RecyclerView creates its rows only when it is laid out. It is therefore measured and
        // laid out by hand at 1080 by 5000 so there are rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // The header, the fruit title and its one goods in stock, the vegetables title and its goods, the end.
        assertEquals(6, list.getAdapter().getItemCount());
        String shown = text(list);
        // Passing the flattened text as the message prints all of it if the match fails.
        assertTrue(shown, shown.contains("Fruit|Apple 500g|8.99|"));
        assertTrue(shown, shown.contains("Vegetables|Tomato 500g|4.20|"));

        // Tapping the second tab's custom view selects that tab.
        tabs.getTabAt(1).getCustomView().performClick();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void withoutASceneThePageClosesAtOnce() {
        // Only create() runs, and with no extras, so the page has already marked itself finishing.
        // destroy then releases it.
        ActivityController<FoodMarketActivity> controller = Robolectric.buildActivity(FoodMarketActivity.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
