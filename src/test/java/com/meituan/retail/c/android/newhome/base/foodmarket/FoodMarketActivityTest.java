/*
 * Starts the page with the MINE tab extra. It checks the start-up stub and the tab count, and
 * checks that no dialog is open. It then delivers a new intent whose transfer bundle holds a store
 * link, and expects the switch-store dialog with its message. The clock is moved on before the
 * back presses, so the first press only shows the exit hint and the second finishes the page.
 */
package com.meituan.retail.c.android.newhome.base.foodmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.c.android.newhome.main2.MainTabManager2;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The older food market main page, opened by its manifest entry as a host starts it: a plain start
 * offers no store switch; a link that names another store offers to switch to it; the first back
 * only asks for a second one, which leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodMarketActivityTest extends BackendScreenTest {

    @Test
    public void aLinkToAnotherStoreOffersTheSwitchAndTwoBacksLeave() {
        ActivityController<FoodMarketActivity> controller = Robolectric.buildActivity(FoodMarketActivity.class,
                new Intent(app, FoodMarketActivity.class).putExtra("extra_tab", MainTabManager2.Tab.MINE.getTabId())).setup();
        FoodMarketActivity page = controller.get();
        // Runs the main-thread work the page posted during setup, so its effects are in place
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertNotNull(page.findViewById(R.id.viewstub_startup));
        // The page holds one tab id for each value of the tab enum.
        assertEquals(MainTabManager2.Tab.values().length, page.getTabIds().length);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Bundle transfer = new Bundle();
        transfer.putParcelable("KEY_TRANSFER_IRETAIL_INTENT",
                new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.meituan.com/mall?poiList=4242")));
        // newIntent delivers the intent to the page that is already running rather than starting a
        // new one. The link sits inside a bundle under the transfer key.
        controller.newIntent(new Intent(app, FoodMarketActivity.class).putExtra("transfer_iretail", transfer));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        assertEquals(page.getString(R.string.maicai_home_switch_poi_message),
                org.robolectric.Shadows.shadowOf(offer).getMessage().toString());

        // Moves the clock on three seconds before the first back press, so that press counts as a
        // first press and only shows the hint.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.maicai_home_app_exit_by_quick_double_click_hint), ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Runs the rest of the lifecycle so the page is torn down before the test ends.
        controller.pause().stop().destroy();
    }
}
