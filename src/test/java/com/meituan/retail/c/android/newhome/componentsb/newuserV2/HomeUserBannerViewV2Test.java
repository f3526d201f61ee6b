/*
 * Binds HomeUserBannerViewV2 with HomeModel banner lists parsed from JSON and checks the pager,
 * the indicator and the background colours reported to its listener as pages change. A second test
 * calls setBgGround and applyAtmosphere in turn. It shows that a colour paints the background
 * until an already downloaded atmosphere picture is applied, after which a colour no longer
 * replaces the picture.
 */
package com.meituan.retail.c.android.newhome.componentsb.newuserV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.HomeModel;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Page B's top banner (its host, HomeFragmentB, is still out, so the test binds it as the page's
 * data manager would): several banners get the indicator and hand on the page colour while
 * swiping, one banner none; the head's colour paints it until an atmosphere picture is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeUserBannerViewV2Test extends BackendScreenTest {

    /**
     * Wraps the given banner objects in a bannerVOList array; an empty string gives an empty list.
     */
    private static HomeModel banners(String list) {
        return new Gson().fromJson("{\"bannerVOList\":[" + list + "]}", HomeModel.class);
    }

    @Test
    public void bannersSwipeWithTheirColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeUserBannerViewV2 banner = new HomeUserBannerViewV2(activity);
        activity.setContentView(banner);
        List<String> colours = new ArrayList<>();
        // Every colour the banner reports is appended, so the list keeps the order they arrived
        // in.
        banner.setOnBgColorChangedListener(colours::add);
        banner.bind(banners("{\"pic\":\"http://img.example/1.png\",\"bgColor\":\"#FF0000\"},"
                + "{\"pic\":\"http://img.example/2.png\",\"bgColor\":\"#0000FF\"}"));
        // Runs the main looper's queued work so whatever bind posted is done before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = banner.findViewById(R.id.vp_home_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.pi_home_banner_indicator).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        // Cleared so that only colours reported by the swipe below are checked.
        colours.clear();
        pager.setCurrentItem(1, false);
        // Only the last reported colour counts; it is upper-cased and matched by suffix, so a form
        // with or without an alpha prefix passes, and the whole list is the failure message.
        assertTrue(colours.toString(), !colours.isEmpty() && colours.get(colours.size() - 1).toUpperCase().endsWith("0000FF"));

        banner.bind(banners("{\"pic\":\"http://img.example/1.png\"}"));
        assertEquals(View.GONE, banner.findViewById(R.id.pi_home_banner_indicator).getVisibility());
        // An empty list hides the whole banner, not only the indicator.
        banner.bind(banners(""));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theAtmospherePictureHoldsOffTheHeadColour() {
        HomeUserBannerViewV2 banner = new HomeUserBannerViewV2(Robolectric.buildActivity(Activity.class).setup().get());
        banner.setBgGround("#00FF00");
        assertEquals(0xFF00FF00, ((ColorDrawable) banner.getBackground()).getColor());
        banner.setBgGround(null);
        // A null colour falls back to opaque white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) banner.getBackground()).getColor());

        AtmosphereData atmosphere = new Gson().fromJson("{\"bannerBgPic\":\"http://img.example/festive.png\"}", AtmosphereData.class);
        // The bitmap is stored under the bannerBgPic URL in the atmosphere's downloaded map, so
        // applying the atmosphere needs no download.
        atmosphere.getDownloadedAtmospherePics().put("http://img.example/festive.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(banner.applyAtmosphere(atmosphere));
        // A colour set after the picture leaves the bitmap background in place.
        banner.setBgGround("#00FF00");
        assertTrue(banner.getBackground() instanceof BitmapDrawable);
    }
}
