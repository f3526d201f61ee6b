/*
 * Builds the category-icon view directly and binds it to data made from JSON. One test checks how
 * icons split into pager pages and when the page indicator shows. The other test joins the view to
 * an AtmospherePresenter and checks the atmosphere picture and the name colour it writes. The
 * presenter reads the atmosphere through the supplier passed to it, so a supplier returning null
 * gives the no-atmosphere case. The application context goes to the context helper before each
 * test.
 */
package com.meituan.retail.c.android.newhome.components.kingkong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.HomeKingKongData;
import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's category icons (page A): ten a page, and the festive atmosphere when there is one. */
@RunWith(RobolectricTestRunner.class)
public class HomeKingKongViewTest {
    @Before
    public void startedApp() {
        // the program's start hands its context on
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Makes count items named c0, c1 and so on, each with a matching jump URL. A leading comma is
     * added only from the second item on, so a count of 0 gives an empty list.
     */
    private static HomeKingKongData data(int count) {
        StringBuilder json = new StringBuilder("{\"homepageKingKongItemList\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"c").append(i).append("\",\"jumpUrl\":\"retail://c").append(i).append("\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), HomeKingKongData.class);
    }

    /**
     * Looks only at the view's direct children and returns the first PaintView, or null when none
     * was added.
     */
    private static PaintView atmospherePicture(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof PaintView) {
                return (PaintView) view.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void moreThanTenIconsArePagedWithAnIndicator() {
        HomeKingKongView view = new HomeKingKongView(RuntimeEnvironment.getApplication());
        ViewPager pager = view.findViewById(NewHomeResources.id.vp_major_king_kong);
        View indicator = view.findViewById(NewHomeResources.id.pi_major_king_kong_indicator);

        // Twelve icons at ten a page make two pages, ten and two, so the indicator shows.
        view.bindData(data(12));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // Rebinding the same view with exactly ten icons fills one page; the page count and the
        // indicator both follow the new data.
        view.bindData(data(10));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void theAtmosphereShowsItsPictureAndRecoloursTheNames() {
        // The picture's file doesn't exist, so only the picture view's visibility and ratio are
        // checked, not a loaded image.
        final AtmosphereData atmosphere = new Gson().fromJson(
                "{\"homePageCategoryPic\":\"file:///no/such/atmosphere.png\",\"homePageCategoryColor\":\"#FF0000\"}", AtmosphereData.class);
        AtmospherePresenter presenter = new AtmospherePresenter(() -> atmosphere);
        HomeKingKongView view = new HomeKingKongView(RuntimeEnvironment.getApplication());
        // as the home fragment joins them
        view.setAtmospherePresenter(presenter);
        // The presenter is set on the view before the view is registered under the key, and both
        // happen before bindData.
        presenter.register("KING_KONG_KEY", view);

        HomeKingKongData data = data(3);
        view.bindData(data);
        PaintView picture = atmospherePicture(view);
        assertNotNull(picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture's aspect ratio is pinned to this value within 1e-6.
        assertEquals(2.118644f, picture.getViewAspectRatio(), 1e-6);
        for (HomepageKingKongItem item : data.getHomepageKingKongItemList()) {
            // bindData writes the atmosphere colour into each item; #FF0000 parses to Color.RED.
            assertEquals(Color.RED, item.getTextColor());
        }

        // bound again with no atmosphere to show, the picture goes
        HomeKingKongView plain = new HomeKingKongView(RuntimeEnvironment.getApplication());
        // A fresh view and presenter whose supplier returns null, so no atmosphere carries over
        // from the first half.
        AtmospherePresenter none = new AtmospherePresenter(() -> null);
        plain.setAtmospherePresenter(none);
        none.register("KING_KONG_KEY", plain);
        plain.bindData(data(3));
        assertNull(atmospherePicture(plain));
    }
}
