package com.meituan.retail.c.android.ui.shippingaddress.storescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older store map (nothing hosts it; the test's activity gives it the extras it reads, "MINE"
 * and the store's id): the stores serving the user's place are drawn with their delivery areas; a
 * user inside one gets no out-of-range hint, a user outside every area gets it after relocating.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocationFragmentTest extends BackendScreenTest {

    @After
    public void tearDown() {
        LocationCache.getInstance().setLocation(null);
    }

    private static void locate(double latitude, double longitude) {
        RetailLocation location = new RetailLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.cityId = 310100;
        LocationCache.getInstance().setLocation(location);
    }

    @Test
    public void theStoreMapShowsWhetherTheUserIsInADeliveryArea() throws Exception {
        locate(31.2310, 121.4740);
        Intent intent = new Intent().putExtra("FROM", "MINE").putExtra("POI_ID", 1001L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        StoreLocationFragment map = new StoreLocationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        View hint = host.findViewById(R.id.location_hint);
        await(() -> hint.getVisibility() == View.GONE);
        assertEquals(View.GONE, hint.getVisibility());

        // Still within the store's delivery radius, but outside its delivery area's ring.
        locate(31.240381, 121.501879);
        host.findViewById(R.id.iv_re_locate).performClick();
        await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // no map chooser is open, so back is the host's
        assertFalse(map.onBackPressed());
    }
}
