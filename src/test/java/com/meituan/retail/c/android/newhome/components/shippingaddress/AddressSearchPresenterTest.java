/*
 * Checks that the address search fragment keeps the search mode chosen while it has no view, and
 * applies it when its view is made again. The fragment is added, detached, told to show the
 * address search, then attached again.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.c.android.newhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address search panel: a mode chosen while its view is gone shows when the view is made again. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchPresenterTest {

    @Test
    public void theAddressModeChosenWithoutAViewShowsInTheNextOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddressSearchPresenter search = AddressSearchPresenter.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        // Detaching destroys the fragment's view but keeps the instance, so the next call runs
        // with no view.
        host.getSupportFragmentManager().beginTransaction().detach(search).commitNow();

        search.showSearchAddress();
        // Attaching makes a new view, and the mode chosen while detached must show in it: the
        // result list visible and the city list gone.
        host.getSupportFragmentManager().beginTransaction().attach(search).commitNow();
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.rv_address_search_result).getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.rv_address_search_city).getVisibility());
    }
}
