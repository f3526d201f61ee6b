package com.meituan.retail.c.android.ui.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.newhome.components.home.NewHomeFragment;
import com.meituan.retail.c.android.newhome.components.like.LikeHelper;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The older main page, opened by its manifest entry as a host starts it: it shows the tab its
 * intent names (the home tab puts up the home), a new intent moves it to another tab, and the
 * first back only asks for a second one.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest extends BackendScreenTest {

    @After
    public void clearShownGoods() {
        LikeHelper.reset();
    }

    @Test
    public void theIntentsTabShowsAndANewIntentMovesToAnother() {
        Intent intent = new Intent(app, NewMainActivity.class).putExtra("extra_tab", MainTabManager.Tab.HOME.getTabId());
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class, intent).setup();
        NewMainActivity page = controller.get();
        Fragment home = page.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        assertTrue(home instanceof NewHomeFragment);
        assertTrue(home.isVisible());
        assertNotNull(page.findViewById(R.id.fl_main_content).findViewById(home.getId()));
        assertEquals(MainTabManager.Tab.values().length, page.getTabIds().length);

        controller.newIntent(new Intent(app, NewMainActivity.class).putExtra("extra_tab", MainTabManager.Tab.MINE.getTabId()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(home.isHidden());

        // a device's clock counts from its start; the first back is seconds after it
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.app_exit_by_quick_double_click_hint), ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }
}
