/*
 * Makes a HomeNoticeView on a bare activity in setUp, binds its tap handlers and only then feeds
 * it NoticeList data. setUp also swaps the global UriRouter root for one whose listener records
 * routed URIs, and tearDown puts the earlier root back. The first test walks one strip through a
 * pop notice, a link notice, weather alone and null data. The second shows how setBgGround,
 * applyAtmosphere and setData decide the background colour between them.
 */
package com.meituan.retail.c.android.newhome.componentsb.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.apimodel.NoticeList;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Page B's notice strip (its host, HomeFragmentB, is still out, so the test registers it as the
 * page would: tap handlers bound, then data set): a notice wins over the weather hint; a tap on a
 * pop notice shows its message, on a link notice opens the link; the atmosphere's colour, once
 * applied, keeps the head's colour off until new data comes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeViewTest extends BackendScreenTest {
    private Routed routed;
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;
    /**
     * A fresh strip per test, made in setUp, so data or an atmosphere from one test never reaches
     * another.
     */
    private HomeNoticeView strip;

    @Before
    public void setUp() {
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new HomeNoticeView(page);
        // Handlers are bound before any setData, the order the tap checks below follow.
        strip.bindClickListener();
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
    }

    private static NoticeList notice(String json) {
        return new Gson().fromJson(json, NoticeList.class);
    }

    /**
     * Depth-first search for a TextView whose text equals the string; contentEquals compares the
     * CharSequence, so styled text matches too, and any other leaf gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNoticeShowsAndItsTapActs() {
        // A weather block reused below: next to a msg it is hidden, alone it shows.
        String weather = "\"weatherData\":{\"hint\":{\"text\":\"Rain at noon\"},\"condition\":{\"text\":\"Rain\"},\"temperature\":{\"text\":\"18\"}}";
        // Type 1 with a popmsg: msg is the strip's own text, while popmsg is what the tap shows.
        strip.setData(notice("{\"type\":1,\"msg\":\"Closed on Monday\",\"popmsg\":\"We rest every Monday\",\"fontColor\":\"#333333\",\"backColor\":\"#FFEEDD\"," + weather + "}"));
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Closed on Monday", ((TextView) strip.findViewById(R.id.tv_home_notice)).getText().toString());
        assertEquals(View.VISIBLE, strip.findViewById(R.id.img_arrow).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.weather_panel).getVisibility());

        // The pop notice's tap shows an AlertDialog; ShadowAlertDialog returns the latest one so
        // its window can be searched for popmsg.
        strip.findViewById(R.id.notice_panel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "We rest every Monday"));

        // Type 2 with a jumpProtocol: the tap routes that URI, the first one the listener has
        // seen, rather than opening a dialog.
        strip.setData(notice("{\"type\":2,\"msg\":\"New goods\",\"jumpProtocol\":\"shopapp://www.shop.example/presale_list\"}"));
        strip.findViewById(R.id.notice_panel).performClick();
        assertEquals(Uri.parse("shopapp://www.shop.example/presale_list"), routed.uris.get(0));

        strip.setData(notice("{" + weather + "}"));
        assertEquals(View.VISIBLE, strip.findViewById(R.id.weather_panel).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.notice_panel).getVisibility());

        // Null data hides the whole strip.
        strip.setData(null);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void theAtmosphereColourHoldsUntilNewData() {
        strip.setBgGround("#FF0000");
        assertEquals(0xFFFF0000, ((ColorDrawable) strip.getBackground()).getColor());
        // Once applyAtmosphere takes the noticeColor, setBgGround's colour is ignored: the
        // background stays green, not blue.
        assertTrue(strip.applyAtmosphere(new Gson().fromJson("{\"noticeColor\":\"#00FF00\"}", AtmosphereData.class)));
        strip.setBgGround("#0000FF");
        assertEquals(0xFF00FF00, ((ColorDrawable) strip.getBackground()).getColor());

        // New data lifts the atmosphere's hold, so the same blue now paints the background.
        strip.setData(notice("{\"msg\":\"Hello\"}"));
        strip.setBgGround("#0000FF");
        assertEquals(0xFF0000FF, ((ColorDrawable) strip.getBackground()).getColor());
    }
}
