/*
 * Drives the address chooser the way the home screen opens it, against the stub backend that
 * BackendScreenTest provides. Each test starts and ends with a stub account manager and with the
 * shared location state cleared. The test grants location permission and turns on GPS. It captures
 * the chooser's start intent on a plain host activity and builds the chooser from that intent. It
 * then feeds one GPS fix and waits for the nearby list to load. Finally it taps rows to check the
 * map link, the refusal of an undeliverable place, and the result handed back.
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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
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
 * The address chooser, opened as the home's title bar opens it: once the device is located it
 * lists the places near, refuses one no store delivers to, hands back one a store serves, and
 * offers picking a place on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseShoppingAddressActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // A dynamic proxy stands in for the account manager: any method declared to return boolean
        // answers false, and every other method answers null.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // The location cache and locator fields are static, so a fix or locator left behind by an
        // earlier test would otherwise reach this one.
        resetLocation();
    }

    @After
    public void tearDown() throws Exception {
        resetLocation();
        // Location is reset before the account manager is cleared, so teardown runs in the reverse
        // order of setUp.
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * Clears every static that holds location state. The cached fix and PoiLocator's two fields
     * are cleared directly. The factory's private masterLocator is cleared by reflection, and
     * set(null, null) works only because that field is static.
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
     * A RecyclerView creates row views only after it is measured and laid out. The exact 1080x3000
     * box is tall enough for every row here. Each name is followed by '|', so three rows A, B and
     * C give "A|B|C|".
     */
    private static String names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_nearby_address_name)).getText()).append('|');
        }
        return names.toString();
    }

    @Test
    public void theLocatedPlacesAreListedAndADeliveredOneIsHandedBack() throws Exception {
        // Both permissions are granted before the page is built, so the page's location request is
        // not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A bare Activity stands in for the home; under Robolectric its startActivity only records
        // the intent, which is read back just below.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseShoppingAddressActivity.start(home, null, false, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The chooser is built from the captured intent, so it receives whatever extras start()
        // put there.
        ChooseShoppingAddressActivity page = Robolectric.buildActivity(ChooseShoppingAddressActivity.class, opened).setup().get();
        // Runs the tasks the page posted during setup before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        RecyclerView list = page.findViewById(R.id.rv_shipping_address);
        // Places load asynchronously, so this polls until the adapter holds three rows before
        // reading any views.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Shanghai", ((TextView) page.findViewById(R.id.tv_change_city)).getText().toString());
        assertEquals("Riverside Tower|Harbour Park|Hill Station|", names(list));

        // The map link on a row starts the map picker rather than choosing that row.
        list.getChildAt(0).findViewById(R.id.tv_nearby_address_pick_on_map).performClick();
        assertEquals(PickAddressMapActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The third place is one that no store delivers to: tapping its name only shows a toast,
        // and the page stays open.
        list.getChildAt(2).findViewById(R.id.tv_nearby_address_name).performClick();
        assertEquals(page.getString(R.string.shopping_address_not_dispatchable), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        list.getChildAt(0).findViewById(R.id.tv_nearby_address_name).performClick();
        assertTrue(page.isFinishing());
        Address chosen = (Address) shadowOf(page).getResultIntent().getSerializableExtra("extra_chosen_address");
        // 31.2312 differs from the fix's 31.2304, so the Address handed back carries the place's
        // own coordinates, not the device's.
        assertEquals(31.2312, chosen.latitude, 1e-6);
    }
}
