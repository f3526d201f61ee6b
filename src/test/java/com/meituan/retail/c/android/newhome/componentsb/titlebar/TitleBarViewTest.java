/*
 * Builds a title bar in code inside a Robolectric activity after putting a one-store location in
 * the shared store. It feeds the bar HomeAddress values and checks the location text. The first
 * test also refreshes the search hint and picks a store from the address's list. The other two tap
 * the location text and read the intent Robolectric recorded for the address chooser, with or
 * without the located address.
 */
package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.newhome.components.shippingaddress.ChooseShoppingAddressActivity;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.utils.GsonProvider;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Page B's title bar, inflated as the page's layout inflates it: it names the store that delivers
 * to the address, fills its search box from the store's search words, takes a store chosen from
 * the address's list, and sends an address it can't serve to the address chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest extends BackendScreenTest {

    @After
    public void clearStore() {
        // Sets the shared store back to the default after each test, so the store put there by
        // showBar does not carry over.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /**
     * Store info of type 1, used both in the location list and as the store chosen from the
     * address's list.
     */
    private static PoiInfo store(long poiId, String name) {
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        poi.poiName = name;
        poi.poiType = 1;
        return poi;
    }

    /**
     * The store is set before the bar is built. onFinishInflate is called by hand because a view
     * made with its constructor is not inflated, and only then is the bar made the activity's
     * content.
     */
    private TitleBarView showBar(long poiId, String name) {
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(store(poiId, name));
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBarView bar = new TitleBarView(home);
        bar.onFinishInflate();
        home.setContentView(bar);
        return bar;
    }

    @Test
    public void theBarNamesTheStoreFillsTheSearchBoxAndTakesAStoreFromTheList() throws InterruptedException {
        TitleBarView bar = showBar(1001, "Riverside Fresh Market");
        Address address = new Address();
        // Status 0 with the serving flag true makes the location text show the store's name.
        address.status = 0;
        HomeAddress homeAddress = new HomeAddress(HomeAddress.STATE_END_SUCCESS, true, null, address);
        // The service list holds stores 1001 and 1002, so 1002 can be picked from it below.
        homeAddress.setHomePoiServiceEntity(GsonProvider.get().fromJson(
                "{\"poiInfoList\":[{\"poiId\":1001,\"poiName\":\"Riverside Fresh Market\",\"poiType\":1},"
                        + "{\"poiId\":1002,\"poiName\":\"Hillside Grocer\",\"poiType\":1}]}", HomePoiServiceEntity.class));
        bar.setAddress(homeAddress);
        TextView locationText = bar.findViewById(R.id.tv_location);
        assertEquals("Riverside Fresh Market", locationText.getText().toString());

        // refreshAll loads the search words, and the wait covers the backend reply that sets the
        // hint text.
        bar.refreshAll();
        TextView searchTips = bar.findViewById(R.id.tv_search_tips);
        await(() -> "Try our apples".contentEquals(searchTips.getText()));
        assertEquals("Try our apples", searchTips.getText().toString());

        // Choosing store 1002 with source 1 makes it the current store, tagged
        // FROM_HOME_CHOOSE_POI.
        bar.onPoiSelected(store(1002, "Hillside Grocer"), 1);
        assertEquals(1002, PoiManager.getInstance().getPoiId());
        assertEquals("FROM_HOME_CHOOSE_POI", PoiManager.getCurrent().getFrom());
    }

    @Test
    public void anAddressOutsideDeliveryShowsItsTipAndOpensTheAddressChooser() {
        TitleBarView bar = showBar(1001, "Riverside Fresh Market");
        Address address = new Address();
        // Status 1 with the flag false makes the location text show the shipping tip instead of a
        // store name.
        address.status = 1;
        address.shippingAddressTip = "5 Far Lane";
        bar.setAddress(new HomeAddress(HomeAddress.STATE_END_SUCCESS, false, null, address));
        TextView locationText = bar.findViewById(R.id.tv_location);
        assertEquals("5 Far Lane", locationText.getText().toString());

        // The tap starts ChooseShoppingAddressActivity, passing the address under
        // extra_located_address.
        locationText.performClick();
        Intent opened = shadowOf((Activity) bar.getContext()).getNextStartedActivity();
        assertEquals(ChooseShoppingAddressActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5 Far Lane", ((Address) opened.getSerializableExtra("extra_located_address")).shippingAddressTip);
    }

    @Test
    public void tappingTheLocationBeforeAnyAddressOpensTheAddressChooser() {
        TitleBarView bar = showBar(1001, "Riverside Fresh Market");
        TextView locationText = bar.findViewById(R.id.tv_location);

        // With no address set yet, the chooser still opens, but without a located address extra.
        locationText.performClick();
        Intent opened = shadowOf((Activity) bar.getContext()).getNextStartedActivity();
        assertEquals(ChooseShoppingAddressActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getSerializableExtra("extra_located_address"));
    }
}
