/*
 * Builds the home title bar directly, as the layout inflater would, with a current store set. It
 * sets a home address and checks the address text. A refresh loads hot words and search tips from
 * the stub backend. Tapping the address starts the address chooser with the address as an extra.
 * Teardown restores the default store in the singleton.
 */
package com.meituan.retail.c.android.newhome.components.titlebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.components.shippingaddress.ChooseShoppingAddressActivity;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.poi.model.Address;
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
 * Page A's title bar, inflated as the home page's layout inflates it: it shows the home's address,
 * the store's hot words and search words from the backend, and a tap on the address opens the
 * address chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest extends BackendScreenTest {

    /**
     * Puts the default store back so store 1001 does not reach other tests.
     */
    @After
    public void clearStore() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    @Test
    public void theBarShowsTheAddressAndTheStoresWordsAndOpensTheAddressChooser() throws InterruptedException {
        // The current store has one entry, poiId 1001, which the refresh sends to the backend with
        // its requests.
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBarView bar = new TitleBarView(home);
        // A view made with new skips onFinishInflate, which the inflater calls once inflation is
        // done, so it is called here to finish the bar's setup.
        bar.onFinishInflate();
        home.setContentView(bar);

        Address address = new Address();
        address.shippingAddressTip = "12 Riverside Road";
        // A finished, successful address state: the bar shows the address's shippingAddressTip.
        bar.setAddress(new HomeAddress(HomeAddress.STATE_END_SUCCESS, true, null, address));
        TextView locationText = bar.findViewById(R.id.tv_location);
        assertEquals("12 Riverside Road", locationText.getText().toString());

        // The words arrive asynchronously; wait for two hot words and non-empty search tips before
        // reading them.
        bar.refresh();
        ViewGroup words = bar.findViewById(R.id.lfl_hot_search_words);
        TextView searchTips = bar.findViewById(R.id.tv_search_tips);
        await(() -> words.getChildCount() == 2 && !"".contentEquals(searchTips.getText()));
        assertEquals("Tomato", ((TextView) words.getChildAt(0)).getText().toString());
        assertEquals("Banana", ((TextView) words.getChildAt(1)).getText().toString());

        // The address text's tap starts the chooser and passes the shown Address under
        // "extra_located_address".
        locationText.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseShoppingAddressActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(address.shippingAddressTip,
                ((Address) opened.getSerializableExtra("extra_located_address")).shippingAddressTip);
    }
}
