/*
 * Drives HomeFragmentB inside a bare FragmentActivity through Robolectric, reading the store from
 * the PoiManager2 singleton. One test sets a store with one POI before adding the fragment and
 * waits for the king-kong grid to fill. Another adds the fragment with no store and checks that a
 * pull goes to the registered select listener. Because the store is process-wide, the @After reset
 * keeps one test's store out of the next.
 */
package com.meituan.retail.c.android.newhome.componentsb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page B of the home, hosted as a fragment (nothing in the tree hosts it): for the chosen store it
 * loads the store's home from the backend and shows its modules; without a store a pull asks the
 * host to let the person choose one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentBTest extends BackendScreenTest {

    @After
    public void clearStore() {
        // PoiManager2 is one instance for the whole run, so the default entity goes back after
        // every test, whatever store the test set.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    @Test
    public void pageBShowsTheStoresHome() throws InterruptedException {
        // The store is built as one PoiInfo with id 1001 inside a PoiLocation, and set on the
        // singleton before the fragment exists so its first load sees it.
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragmentB home = new HomeFragmentB();
        // commitNow attaches the fragment synchronously, so getView() on the next line already
        // returns the inflated root.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View root = home.getView();
        View kingKong = root.findViewById(R.id.home_king_kong_view);

        // the store's categories are its king-kong entries, shown in the normal store's container
        await(() -> texts(kingKong).contains("Vegetables"));
        // Once Vegetables has appeared the answer has been bound, so Fruit is checked at once with
        // no second wait.
        assertTrue(texts(kingKong).contains("Fruit"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_container_normal).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fl_container_c).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_scrollable_home).getVisibility());
        // Runs the host through pause, stop and destroy so the fragment goes through its own
        // teardown before the test ends.
        host.pause().stop().destroy();
    }

    @Test
    public void aVisibilityHintBeforeTheViewIsMadeIsKept() {
        HomeFragmentB home = new HomeFragmentB();
        // The fragment was never attached and has no view, yet the getter must give back the hint
        // that was set.
        home.setUserVisibleHint(true);
        assertTrue(home.getUserVisibleHint());
    }

    @Test
    public void withoutAStoreAPullAsksTheHostForOne() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragmentB home = new HomeFragmentB();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        List<String> asked = new ArrayList<>();
        // The listener only records that it was asked, so the assertion below can check it was
        // called exactly once.
        home.setPoiSelectListener(() -> asked.add("store"));

        // the failed view stands in place of the modules
        assertNotNull(home.getView().findViewById(R.id.btn_net_request_retry));
        // a_ is called with the refresh layout, as a pull would call it; with no store it must
        // reach the select listener.
        home.a_(home.getView().findViewById(R.id.refreshLayout));
        assertEquals(Collections.singletonList("store"), asked);
        host.pause().stop().destroy();
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order; any other
     * leaf adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
