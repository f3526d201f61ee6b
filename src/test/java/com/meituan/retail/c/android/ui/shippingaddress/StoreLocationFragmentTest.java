package com.meituan.retail.c.android.ui.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older store map (nothing hosts it; the test's activity stands for its host, with the
 * extras it reads): it asks the backend for the stores (PoiService.fetchPois on the store
 * Retrofit), marks the located user and shows the out-of-range hint when no store's area holds
 * them; a failed load is toasted.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocationFragmentTest extends BackendScreenTest {

    @After
    public void tearDown() {
        LocationCache.getInstance().setLocation(null);
    }

    private static FragmentActivity open() {
        Intent intent = new Intent().putExtra(StoreLocationFragment.titleStyleKey, 0)
                .putExtra(StoreLocationFragment.poiIdKey, 1001L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StoreLocationFragment()).commitNow();
        return host;
    }

    @Test
    public void theStoresAreLoadedForTheMapAndAFailedLoadIsToasted() throws Exception {
        RetailLocation location = new RetailLocation();
        location.setLatitude(31.2310);
        location.setLongitude(121.4740);
        LocationCache.getInstance().setLocation(location);

        FragmentActivity host = open();
        await(() -> ShadowToast.getLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(host.getString(R.string.shopping_address_poi_desc),
                ((TextView) host.findViewById(R.id.tv_title_toolbar)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.location_hint).getVisibility());

        backend.stop();
        open();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
        backend = com.meituan.retail.stub.RetailBackend.start();
    }
}
