/*
 * Drives the map address picker, which is reached through its router URI, against the stub
 * backend. The shared setup and teardown install a stub account manager and clear static location
 * state. The first test grants location and feeds a GPS fix, waits for the city to appear, and
 * moves the map onto the fix by calling the camera callback directly. It then taps nearby rows to
 * check refusal and the result. The second test, without any fix, opens the search panel and types
 * a keyword to pick a place.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15604082620391007852454;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The map address picker, opened by its route: it locates the device's city, lists the places
 * around where the map settles, refuses a place no store delivers to and hands back one that a
 * store serves; its search panel finds places by words.
 */
@RunWith(RobolectricTestRunner.class)
public class PickAddressMapActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // A proxy account manager: methods returning boolean answer false, and every other method
        // answers null.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Location state is static; clearing it keeps a fix from an earlier test out of this one.
        resetLocation();
    }

    @After
    public void tearDown() throws Exception {
        resetLocation();
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * Clears the cached fix, PoiLocator's static locators, and, by reflection, the factory's
     * private static masterLocator (null receiver, so it must be static).
     */
    private static void resetLocation() throws Exception {
        LocationCache.getInstance().setLocation(null);
        PoiLocator.masterLocator = null;
        PoiLocator.loaderWrapper = null;
        Field master = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        master.setAccessible(true);
        master.set(null, null);
    }

    /**
     * The route table has to be registered before Router.route, or the URI matches nothing. The
     * host only records the started intent. The assertion confirms that the URI resolves to the
     * picker before the picker is built from that intent.
     */
    private PickAddressMapActivity openByRoute() {
        new RouterMap15604082620391007852454().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/pick_address_activity")).build());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PickAddressMapActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(PickAddressMapActivity.class, opened).setup().get();
    }

    /**
     * RecyclerView has no child views until it is measured and laid out; a 1080x3000 exact box
     * fits every row here.
     */
    private static void laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
    }

    /**
     * Joins the shown rows' names, each followed by '|', so two rows give "A|B|".
     */
    private static String names(RecyclerView list) {
        laidOut(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_nearby_address_name)).getText()).append('|');
        }
        return names.toString();
    }

    @Test
    public void theLocatedMapListsThePlacesAroundAndHandsBackADeliveredOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PickAddressMapActivity page = openByRoute();
        // Runs the work the picker posted while it was set up before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        TextView city = page.findViewById(R.id.tv_change_city);
        // The city label is filled asynchronously from the fix; contentEquals compares the label's
        // CharSequence without converting it first.
        await(() -> "Shanghai".contentEquals(city.getText()));
        assertEquals("Shanghai", city.getText().toString());

        // the map settles where the device is
        page.onCameraChangeFinish(new CameraPosition(new LatLng(31.2304, 121.4737), 17f, 0f, 0f));
        RecyclerView nearby = page.findViewById(R.id.rv_nearby_address);
        // The nearby list loads asynchronously; wait until it holds its three places.
        await(() -> nearby.getAdapter().getItemCount() == 3);
        assertEquals("Riverside Tower|Harbour Park|Hill Station|", names(nearby));

        // Here the whole row is tapped, not the name view: the third place has no delivering
        // store, so a toast appears and the page stays open.
        nearby.getChildAt(2).performClick();
        assertEquals(page.getString(R.string.pick_address_msg_not_dispatchable), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        nearby.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        // An accepted place ends the picker with RESULT_OK and puts the Address in the result
        // intent under "extra_pick_address_result".
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Address picked = (Address) shadowOf(page).getResultIntent().getSerializableExtra("extra_pick_address_result");
        assertEquals("20 Riverside Road", picked.address);
    }

    /**
     * No permission or fix is set up here, so searching by keyword works without a location.
     */
    @Test
    public void theSearchPanelFindsPlacesByWords() throws Exception {
        PickAddressMapActivity page = openByRoute();
        // The search icon shows the search panel.
        page.findViewById(R.id.iv_search_address).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_search_address).getVisibility());

        ((EditText) page.findViewById(R.id.et_address_search_keyword)).setText("park");
        RecyclerView found = page.findViewById(R.id.rv_address_search_result);
        // Search results arrive asynchronously; wait for the single match.
        await(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("Harbour Park|", names(found));

        // A search result hands back its Address and finishes the picker, as a nearby row does.
        found.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        Address picked = (Address) shadowOf(page).getResultIntent().getSerializableExtra("extra_pick_address_result");
        assertEquals("1 Harbour Street", picked.address);
    }
}
