/*
 * Exercises the title bar's store button against real singletons, with no backend. Setup makes
 * store 1001 "Central" current, and attaches the view to an activity with a two-store list whose
 * first entry matches the current store. It also marks the view as visible to the user. Each test
 * then sets whether the page is started and clicks the view. It reads the popup from the shadow
 * application, and teardown restores the default store.
 */
package com.meituan.retail.c.android.newhome.components.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.utils.GsonProvider;
import com.meituan.retail.core.android.app.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home title bar's store button: a tap opens the stores that serve the address, the current
 * one marked; picking another makes it the app's store (its list alone, the others' untouched);
 * while the page is stopped the list doesn't open.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiServiceViewTest {
    /**
     * The view under test, rebuilt for each test by setUp.
     */
    private PoiServiceView view;

    @Before
    public void setUp() {
        // Config and MSC context are set before any store or view code runs, because both are read
        // from these singletons.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        PoiInfo current = new PoiInfo();
        current.poiId = 1001;
        current.poiName = "Central";
        // Store 1001 becomes the current store, so the matching entry in the list is the one
        // marked.
        PoiManager.getInstance().updatePoi(current, "FROM_TEST");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PoiServiceView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Two stores in list order: Central (1001), then Riverside (1002). Row 0 therefore matches
        // the current store.
        view.setPoiServiceEntity(GsonProvider.get().fromJson("{\"poiInfoList\":["
                + "{\"poiId\":1001,\"poiName\":\"Central\"},{\"poiId\":1002,\"poiName\":\"Riverside\"}]}",
                HomePoiServiceEntity.class));
        // Marks the view as visible to the user before each test.
        view.setVisibleToUser(true);
    }

    @After
    public void tearDown() {
        // The store lives in a singleton; restoring the default keeps store 1002 from reaching the
        // next test.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /**
     * The most recent popup the application showed, or null if none was shown.
     */
    private static PopupWindow openedList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pickingAnotherStoreMakesItTheAppsStore() {
        // The page is marked started; the second test shows that a stopped page opens no list.
        view.setPageStart(true);
        // The entity is kept to show later that switching stores does not alter it.
        PoiEntity before = PoiManager.getCurrent();
        view.performClick();
        // Runs anything the click posted before the popup is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup list = (ViewGroup) openedList().getContentView();
        assertTrue(openedList().isShowing());
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0).isSelected());
        assertEquals("Riverside", ((TextView) list.getChildAt(1)).getText().toString());

        // Choosing Riverside closes the popup and makes 1002 current with source
        // "FROM_HOME_CHOOSE_POI". Its location lists one store, only the chosen one, while the
        // earlier entity still reports 1001.
        list.getChildAt(1).performClick();
        assertFalse(openedList().isShowing());
        assertEquals(1002, PoiManager.getInstance().getPoiId());
        assertEquals("FROM_HOME_CHOOSE_POI", PoiManager.getCurrent().getFrom());
        assertEquals(1, PoiManager.getCurrent().getPoiLocation().poiInfoList.size());
        assertEquals(1001, before.getPoiId());
    }

    @Test
    public void aStoppedPageOpensNoList() {
        view.setPageStart(false);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes whether no popup was ever created or one exists but is not showing.
        assertTrue(openedList() == null || !openedList().isShowing());
    }
}
