package com.meituan.retail.c.android.newhome.componentsb.homepageC3.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.HomeC3HeaderInfo;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The C3 store home's address header (its page, the C3 fragment, is not in the tree yet, so the
 * test is the page): the store's name and words, the share entry once a store is there; taps on
 * the name go to the page as header taps, on the share entry as a share; the page hears of the
 * first layout once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeC3AddressHeaderViewTest {

    static final class Page implements HomeC3AddressHeaderView.AddressClickListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void showPoiSelectPop(View anchorView) {
            heard.add("pop");
        }

        @Override
        public void onShareAddressClick() {
            heard.add("share");
        }

        @Override
        public void onHeaderClick(View header) {
            heard.add("header");
        }

        @Override
        public void onHeaderLaidOut(View header) {
            heard.add("laid out");
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsTheStoreAndHandsTapsToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeC3AddressHeaderView header = new HomeC3AddressHeaderView(activity);
        Page page = new Page();
        header.setOnHomeAddressHeaderClick(page);
        activity.setContentView(header);
        shadowOf(Looper.getMainLooper()).idle();
        header.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[laid out]", page.heard.toString());
        assertEquals(View.GONE, header.findViewById(R.id.ll_share_address).getVisibility());

        header.setHeaderInfo(new Gson().fromJson("{\"poiInfo\":{\"poiName\":\"Riverside Fresh Market\","
                + "\"publicityContext\":\"Picked this morning\",\"picUrl\":\"http://img.example/store.png\"}}", HomeC3HeaderInfo.class));
        assertEquals("Riverside Fresh Market", text(header, R.id.tv_poi_name));
        assertEquals("Picked this morning", text(header, R.id.tv_poi_desc));
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_share_address).getVisibility());

        header.findViewById(R.id.tv_poi_name).performClick();
        header.findViewById(R.id.ll_share_address).performClick();
        assertEquals("[laid out, header, share]", page.heard.toString());

        header.setHeaderInfo(new Gson().fromJson("{\"poiInfo\":{\"poiName\":\"Hill Store\"}}", HomeC3HeaderInfo.class));
        assertEquals(View.GONE, header.findViewById(R.id.tv_poi_desc).getVisibility());
    }
}
