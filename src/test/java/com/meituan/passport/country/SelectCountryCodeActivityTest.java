/*
 * Checks both country-code pickers by listening on LocalBroadcastManager for the country_info
 * action, the channel that delivers a pick, and by turning each broadcast back into CountryData.
 * Each pick test builds the picker with a light AppCompat theme and idles the main looper so that
 * the list page is attached. It then takes the list as the first child of the activity container
 * and clicks its first row. The last test recreates the picker to check that the restored page is
 * not added a second time.
 */
package com.meituan.passport.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.passport.PassportResources;
import com.meituan.passport.pojo.CountryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The native country-code picker hands the picked country to the page that opened it. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryCodeActivityTest {

    /** A "mark" opens the search page; picking its one match broadcasts country_info and closes. */
    @Test
    public void searchPagePickSendsCountryInfo() {
        Context context = ApplicationProvider.getApplicationContext();
        List<CountryData> picked = new ArrayList<>();
        // The receiver is registered on the application context before the picker starts, so the
        // broadcast sent on a pick is caught. CountryData.fromIntent reads the code and the origin
        // back from the broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                picked.add(CountryData.fromIntent(intent));
            }
        }, new IntentFilter("country_info"));

        Intent intent = new Intent(context, SelectCountryCodeActivity.class)
                .putExtra("mark", "852").putExtra("from", "page.A");
        ActivityController<SelectCountryCodeActivity> controller = Robolectric.buildActivity(SelectCountryCodeActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        SelectCountryCodeActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The list is taken as the first child of the activity container instead of being found by
        // an id.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(PassportResources.IdIds.activity_container)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick runs the list's item listener for position 0 with id 0, as a tap on the
        // first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        assertEquals("852", picked.get(0).getCode());
        assertEquals("page.A", picked.get(0).getFrom());
        assertTrue(activity.isFinishing());
    }

    /** The newer picker (its manifest entry) lists the countries; a pick broadcasts country_info and closes. */
    @Test
    public void newPickerListsTheCountriesAndAPickSendsCountryInfo() {
        Context context = ApplicationProvider.getApplicationContext();
        List<CountryData> picked = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                picked.add(CountryData.fromIntent(intent));
            }
        }, new IntentFilter("country_info"));
        // An explicit class-name intent is resolved through the package manager, which checks that
        // the newer picker has a manifest entry before the activity is built.
        Intent intent = new Intent().setClassName(context, NewSelectCountryCodeActivity.class.getName());
        assertEquals(NewSelectCountryCodeActivity.class.getName(),
                intent.resolveActivity(context.getPackageManager()).getClassName());
        ActivityController<NewSelectCountryCodeActivity> controller = Robolectric.buildActivity(NewSelectCountryCodeActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        NewSelectCountryCodeActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(PassportResources.IdIds.activity_container)).getChildAt(0);
        // Without a mark the full list shows, so more than one row is expected.
        assertTrue(list.getAdapter().getCount() > 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertTrue(activity.isFinishing());
    }

    /** Recreated (e.g. on rotation), the picker shows its restored page alone, not a second one over it. */
    @Test
    public void aRecreatedPickerShowsOnePage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SelectCountryCodeActivity.class);
        ActivityController<SelectCountryCodeActivity> controller = Robolectric.buildActivity(SelectCountryCodeActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        controller.setup();
        // recreate destroys the activity and creates it again with saved state, as a configuration
        // change does. The fragment manager restores the page, so a picker that also added its
        // page on every create would end up with two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
