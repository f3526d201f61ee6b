package com.meituan.retail.c.android.newhome.components.shippingaddress.storescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.res.AppResources;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store map as the store list opens it (ShellActivity, manifest, with the store map's layout,
 * "MINE" and the store's id): the stores serving the user's place are loaded with their delivery
 * areas; a user inside one gets no out-of-range hint, a user outside every area gets it; back with
 * no chooser open leaves the page.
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
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        new ShellActivity.IntentBuilder()
                .putExtra("key_content_view_id", R.layout.activity_store_location)
                .putExtra("POI_ID", 1001L)
                .putExtra("FROM", "MINE")
                .start(opener);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        ShellActivity page = Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(AppResources.HostResourceIds.fragment_host)
                instanceof StoreLocationFragment);
        View hint = page.findViewById(R.id.location_hint);
        await(() -> hint.getVisibility() == View.GONE);
        assertEquals(View.GONE, hint.getVisibility());

        // Still within the store's delivery radius, but outside its delivery area's ring.
        locate(31.240381, 121.501879);
        page.findViewById(R.id.iv_re_locate).performClick();
        await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
